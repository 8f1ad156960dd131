/*
 * Draws a border around the selected collage cell and places four edge handles into a separate
 * container. The frame positions itself through RelativeLayout margins taken from paddedRect,
 * which is locationRect inset by paddingValue on all sides. The handles follow locationRect
 * instead. setLocationRect has to run before setSelectedImageLayout or setPaddingLayout, because
 * both read the rectangles it creates. The move methods then shift single edges of both rectangles
 * by signed deltas.
 */
package com.cv.collage.collages.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cv.collage.R;
import com.cv.collage.collages.utils.DensityUtils;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.layout.CellGroup;
import com.cv.collage.collages.collage.layout.GroupNode;
import com.cv.collage.collages.collage.layout.LayoutItem;
import com.cv.collage.collages.collage.layout.LinePolygonLayout;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;

public class SelectionFrameView extends View implements LayoutItem {

    /**
     * Read by setShowButton to look up group membership and by onDraw to choose between a path
     * border and a rectangle.
     */
    private ZoomLayoutView selectedLayout;

    private Paint borderPaint = new Paint();
    private int strokeWidth;

    /**
     * Created in the constructor but shown only after setBtnFather adds them to a container.
     */
    private HandleView topHandle, bottomHandle, leftHandle, rightHandle;
    private ViewGroup buttonContainer;


    private RectF locationRect;
    private RectF paddedRect;
    private float paddingValue;

    private CollageData collageViewer;

    public SelectionFrameView(Context context) {
        super(context);
        // The 2.25dp stroke width is converted to pixels once. onDraw uses it to inset the border
        // so the stroke stays inside the view.
        strokeWidth = DensityUtils.dp2px(context, 2.25F);
        borderPaint.setColor(context.getResources().getColor(R.color.colorAccent));
        borderPaint.setStyle(Paint.Style.STROKE);// 描边
        borderPaint.setStrokeWidth(strokeWidth);
        topHandle = new HandleView(context);
        bottomHandle = new HandleView(context);
        leftHandle = new HandleView(context);
        rightHandle = new HandleView(context);
    }

    /**
     * Each handle can be added only once. A second call would add views that already have a
     * parent, which Android rejects with an exception.
     */
    public void setBtnFather(ViewGroup btnFather) {
        this.buttonContainer = btnFather;
        buttonContainer.addView(topHandle);
        buttonContainer.addView(bottomHandle);
        buttonContainer.addView(leftHandle);
        buttonContainer.addView(rightHandle);
    }

    /**
     * Membership is tested through the passed collage, not the stored field. Appearing in a node's
     * bottom children shows the bottom handle, and top children shows the top one. Among
     * decorations, direct children show the right handle and attached children show the left one.
     * Hidden handles are INVISIBLE, so they keep their layout space.
     */
    public void setShowButton(CollageData collageViewer) {
        boolean top = false;
        boolean bottom = false;
        boolean left = false;
        boolean right = false;
        for (GroupNode group : collageViewer.getGroups()) {
            int index = group.getBottomChildren().indexOf(selectedLayout);
            if (index != -1) {
                bottom = true;
            }
            index = group.getTopChildren().indexOf(selectedLayout);
            if (index != -1) {
                top = true;
            }
        }
        for (CellGroup group : collageViewer.getDecorations()) {
            int index = group.getChildren().indexOf(selectedLayout);
            if (index != -1) {
                right = true;
            }
            index = group.getAttachedChildren().indexOf(selectedLayout);
            if (index != -1) {
                left = true;
            }
        }

        topHandle.setVisibility(top ? View.VISIBLE : View.INVISIBLE);
        bottomHandle.setVisibility(bottom ? View.VISIBLE : View.INVISIBLE);
        leftHandle.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        rightHandle.setVisibility(right ? View.VISIBLE : View.INVISIBLE);

    }

    public void setSelectedImageLayout(ZoomLayoutView layout) {
        this.selectedLayout = layout;
        // paddedRect is reset to the unpadded locationRect, so padding is applied again only by a
        // later setPaddingLayout or setLocationRect.
        paddedRect = new RectF();
        paddedRect.left = locationRect.left;
        paddedRect.right = locationRect.right;
        paddedRect.top = locationRect.top;
        paddedRect.bottom = locationRect.bottom;
        recreateLayoutParams();
        requestLayout();
    }

    public ZoomLayoutView getSelectedImageLayout() {
        return selectedLayout;
    }


    public void setCollageViewer(CollageData collageViewer) {
        this.collageViewer = collageViewer;
    }


    @Override
    public void setLocationRect(RectF rect) {
        // Copied so the caller can reuse its RectF. Padding shrinks inward here: left/right
        // 100..300 with padding 10 gives 110..290.
        this.locationRect = new RectF(rect);
        paddedRect = new RectF();
        paddedRect.left = locationRect.left + paddingValue;
        paddedRect.right = locationRect.right - paddingValue;

        paddedRect.top = locationRect.top + paddingValue;
        paddedRect.bottom = locationRect.bottom - paddingValue;
        // New params are built rather than edited, so this works even before the view has any
        // layout params.
        recreateLayoutParams();
        updateHandlePositions();
    }

    @Override
    public void copyLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    public void setName(String name) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private void useSoftwareLayer(View view) {
        // setLayerType exists only from API 11 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void moveTop(float deltaY) {
        // Deltas are signed, unlike the absolute values BitmapLayoutView uses. Both rectangles
        // move together, so the padding inset is preserved.
        locationRect.top += deltaY;

        paddedRect.top += deltaY;

        // The params are edited in place and not passed back through setLayoutParams, so this
        // method itself requests no relayout. The +1 widens truncated sizes: a height of 80.4
        // becomes 81.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = (int) paddedRect.top;
        layoutParams.height = (int) (paddedRect.height() + 1);
        updateHandlePositions();

    }

    @Override
    public void moveLeft(float deltaX) {
        locationRect.left += deltaX;

        paddedRect.left += deltaX;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = (int) paddedRect.left;
        layoutParams.width = (int) (paddedRect.width() + 1);
        updateHandlePositions();

    }

    @Override
    public void moveRight(float deltaX) {
        locationRect.right += deltaX;

        paddedRect.right += deltaX;

        // Only the width changes, because the left margin already fixes the left edge.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = (int) (paddedRect.width() + 1);
        updateHandlePositions();

    }

    @Override
    public void moveBottom(float deltaY) {
        locationRect.bottom += deltaY;

        paddedRect.bottom += deltaY;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height = (int) (paddedRect.height() + 1);
        updateHandlePositions();

    }

    @Override
    protected void onDraw(Canvas canvas) {


        if (selectedLayout instanceof LinePolygonLayout) {
            useSoftwareLayer(this);

            borderPaint.setStyle(Paint.Style.STROKE);
            LinePolygonLayout layout = (LinePolygonLayout) selectedLayout;
            Path path = new Path();
            path.addPath(layout.getPath());
            Matrix matrix = new Matrix();
            // The path is shrunk by the stroke width and shifted by half of it, so the centred
            // stroke stays inside the view. A width of 200 with stroke 6 gives scale 0.97, mapping
            // 0..200 to 3..197. This branch reads locationRect without a null check.
            matrix.setScale((locationRect.width() - strokeWidth) / locationRect.width(), (locationRect.height() - strokeWidth) / locationRect.height());
            matrix.postTranslate(strokeWidth / 2, strokeWidth / 2);
            path.transform(matrix);
            canvas.drawPath(path, borderPaint);
        } else if (this.locationRect != null) {


            // Coordinates are view-local, so the frame starts at 0. A padded width of 180 with
            // stroke 6 draws from 3 to 177.
            RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, paddedRect.width() - strokeWidth / 2, paddedRect.height() - strokeWidth / 2);

            canvas.drawRect(rectF, borderPaint);


        }
    }


    /**
     * Like setLocationRect, this padding shrinks inward: 100..300 with padding 10 gives
     * 110..290. The stored value is also used by later setLocationRect calls.
     */
    public void setPaddingLayout(float padding) {


        // Requires setLocationRect to have run, because both rectangles are edited in place.
        // applyPaddedLayout also needs existing layout params.
        this.paddingValue = padding;
        paddedRect.left = locationRect.left + paddingValue;
        paddedRect.right = locationRect.right - paddingValue;
        paddedRect.top = locationRect.top + paddingValue;
        paddedRect.bottom = locationRect.bottom - paddingValue;

        applyPaddedLayout();
    }

    @Override
    public void linkTop(LayoutItem layoutItem) {

    }

    @Override
    public void linkLeft(LayoutItem layoutItem) {

    }

    @Override
    public void linkRight(LayoutItem layoutItem) {

    }

    @Override
    public void linkBottom(LayoutItem layoutItem) {

    }

    private void applyPaddedLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Adding .5 before the cast rounds to the nearest pixel: a left of 110.6 gives a margin of
        // 111. As in the move methods, the params are not reassigned.
        layoutParams.leftMargin = (int) (paddedRect.left + .5f);
        layoutParams.topMargin = (int) (paddedRect.top + .5f);
        layoutParams.width = (int) (paddedRect.width() + .5f);
        layoutParams.height = (int) (paddedRect.height() + .5f);
    }

    private void recreateLayoutParams() {
        // The truncated sizes passed to the constructor are replaced just below by rounded ones.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
        layoutParams.leftMargin = (int) (paddedRect.left + .5f);
        layoutParams.topMargin = (int) (paddedRect.top + .5f);
        layoutParams.width = (int) (paddedRect.width() + .5f);
        layoutParams.height = (int) (paddedRect.height() + .5f);
        setLayoutParams(layoutParams);

    }

    /**
     * Handles sit on the edge midpoints of locationRect, not paddedRect. With x 100..300 and y
     * 50..150, the top handle is at (200, 50).
     */
    private void updateHandlePositions() {
        if (topHandle != null) {
            topHandle.setPosition(locationRect.left + locationRect.width() / 2f, locationRect.top);
        }
        if (bottomHandle != null) {
            bottomHandle.setPosition(locationRect.left + locationRect.width() / 2f, locationRect.bottom);
        }
        if (leftHandle != null) {
            leftHandle.setPosition(locationRect.left, locationRect.top + locationRect.height() / 2f);
        }
        if (rightHandle != null) {
            rightHandle.setPosition(locationRect.right, locationRect.top + locationRect.height() / 2f);
        }
    }
}
