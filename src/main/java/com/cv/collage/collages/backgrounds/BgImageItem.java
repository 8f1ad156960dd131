package com.cv.collage.collages.backgrounds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.cv.collage.collages.libs.image.BitmapHelper;
import com.cv.collage.collages.ui.FilterCategory;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class BgImageItem extends AbstractItem<BgImageItem, BgImageItem.BgImageViewHolder> {
    String assetPath;
    FilterCategory bgType;
    int color;
    String title;

    /**
     * Asset constructor: color keeps its default of 0.
     */
    public BgImageItem(String name, String path, FilterCategory bgType) {
        title = name;
        assetPath = path;
        this.bgType = bgType;
    }

    /**
     * Color constructor: assetPath stays null, and the holder builds an asset URI only when bgType
     * is not COLOR.
     */
    public BgImageItem(String name, int color, FilterCategory bgType) {
        title = name;
        this.color = color;
        this.bgType = bgType;
    }

    public String getName() {
        return title;
    }

    public FilterCategory getBgType() {
        return bgType;
    }

    /**
     * Each call allocates a new 20x20 ARGB_8888 bitmap and paints every pixel with color.
     */
    public Bitmap getColorBitmap() {
        Bitmap as = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(as);
        c.drawColor(color);
        return as;
    }

    /**
     * Same as getColorBitmap but 10x10; bindView uses it for the row thumbnail.
     */
    public Bitmap createColorThumb() {
        Bitmap as = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(as);
        c.drawColor(color);
        return as;
    }

    public String getAssetUri() {
        return "file:///android_asset/" + assetPath;
    }

    /**
     * AppConfig.downsampleImages chooses between the sampled decoder, given 2, and a full decode.
     * Both read assetPath through the application context's resources.
     */
    public Bitmap getImageBitmap() {
        if (AppConfig.downsampleImages) {
            return BitmapHelper.decodeAssetSampled(AppConfig.getContext().getResources(), assetPath, 2);
        } else {
            return BitmapHelper.decodeAsset(AppConfig.getContext().getResources(), assetPath);
        }
    }

    @Override
    public int getType() {
        return R.id.id_bg_header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bg_image_ad_mode;
    }

    @Override
    public BgImageViewHolder getViewHolder(View v) {
        return new BgImageViewHolder(v);
    }

    protected static class BgImageViewHolder extends FastAdapter.ViewHolder<BgImageItem> {
        private ImageView image;
        private TextView label;

        public BgImageViewHolder(View v) {
            super(v);
            image = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            label = (TextView) itemView.findViewById(R.id.bg_itme_name);
        }

        @Override
        public void bindView(BgImageItem item, List<Object> payloads) {
            if (item.bgType == FilterCategory.COLOR) {
                // Clearing first keeps a Glide load, started when this reused holder last showed
                // an asset item, from finishing later and covering the color swatch.
                Glide.with(AppConfig.getContext()).clear(image);
                image.setImageBitmap(item.createColorThumb());
            } else {
                Glide.with(AppConfig.getContext()).load(item.getAssetUri()).into(image);
            }
            label.setText(item.title);
        }

        @Override
        public void unbindView(BgImageItem item) {
        }
    }
}
