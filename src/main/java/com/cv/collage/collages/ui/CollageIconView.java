/*
 * A selectable icon tile for a collage layout. It inflates a layout holding a background image, an
 * inner container, a selection mask and a shadow view, and sends children added or removed through
 * the single-argument calls into that inner container instead of this view. Callers pass the
 * layout data with setPuzzle, which is forwarded to the shadow view, set the background bitmap,
 * and toggle the mask with setSelected. release recycles the background drawable and clears the
 * field, so it must come after every setBgBitmap call.
 */
package com.cv.collage.collages.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cv.collage.R;
import com.cv.collage.collages.utils.DensityUtils;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.libs.image.BitmapHelper;
import com.cv.collage.collages.view.ShadowBackgroundView;
import com.cv.collage.utils.AssetUtils;

public class CollageIconView extends RelativeLayout {

    private ImageView background;
    private RelativeLayout container;
    private View selectedMask;
    private ShadowBackgroundView shadowView;
    /**
     * Kept here and also handed to the shadow view; nothing else in this class reads it.
     */
    private CollageData puzzle;
    
    public CollageIconView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_icon_collage, this, true);
        background = (ImageView) findViewById(R.id.bg_image);
        container = (RelativeLayout) findViewById(R.id.conteneur);
        selectedMask = findViewById(R.id.selected_mask);
        shadowView = (ShadowBackgroundView) findViewById(R.id.icon_shadow_view);

        // With fixed icon sizing, the background and mask become centred 57 dp squares and the
        // container and shadow centred 55 dp squares, which leaves a 1 dp rim on every side around
        // the inner content.
        if(AssetUtils.useFixedIconSize()){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 57), DensityUtils.dpToPx(getContext(),57));
            layoutParams.addRule(CENTER_IN_PARENT, TRUE);
            background.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 55), DensityUtils.dpToPx(getContext(),55));
            layoutParams1.addRule(CENTER_IN_PARENT, TRUE);
            container.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 57), DensityUtils.dpToPx(getContext(),57));
            layoutParams2.addRule(CENTER_IN_PARENT, TRUE);
            selectedMask.setLayoutParams(layoutParams2);
            // The shadow view reuses the container's params object, so both share one 55 dp
            // LayoutParams instance.
            shadowView.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Only this one-argument overload is redirected; the other addView overloads still add to this
     * layout itself. A call made before the container is found is dropped.
     */
    @Override
    public void addView(View child) {
        if(container != null){
            container.addView(child);
        }
    }

    public void setPuzzle(CollageData data){
        this.puzzle = data;
        shadowView.setPuzzle(puzzle);
    }

    public void setShadowVisibility(int visibility){
        // The shadow view is passed as its own target, and this runs on every visibility change,
        // whether showing or hiding.
        shadowView.useSoftwareLayer(shadowView);
        shadowView.setVisibility(visibility);
    }

    public void setBgBitmap(Bitmap bitmap){
        background.setImageBitmap(bitmap);
    }

    /**
     * Only the mask changes; super.setSelected is not called, so the selected state of this view
     * and its children stays as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if(selected){
            selectedMask.setVisibility(VISIBLE);
        }else {
            selectedMask.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void removeAllViews() {
        if(container != null){
            container.removeAllViews();
        }
    }

    /**
     * Frees the bitmap behind the background image; afterwards the field is null.
     */
    public void release(){
        BitmapHelper.recycleDrawable(background);
        background = null;
    }
}
