/*
 * A list row for a blur background choice that keeps an image location and a title. On each bind
 * its holder loads the image through Glide with a center-crop transform and sets the title text.
 */
package com.cv.collage.collages.backgrounds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class BlurBgItem extends AbstractItem<BlurBgItem, BlurBgItem.BlurBgViewHolder> {
    /**
     * Handed straight to Glide's load(String), so it can be anything Glide resolves from a string,
     * such as a file path or URI.
     */
    String imageUrl;
    String title;

    public BlurBgItem(String path, String name) {
        imageUrl = path;
        title = name;
    }

    @Override
    public int getType() {
        return R.id.id_blur_header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.blur_bg_image_mode;
    }

    @Override
    public BlurBgViewHolder getViewHolder(View v) {
        return new BlurBgViewHolder(v);
    }

    protected static class BlurBgViewHolder extends FastAdapter.ViewHolder<BlurBgItem> {
        private ImageView image;
        private TextView label;

        public BlurBgViewHolder(View v) {
            super(v);
            image = (ImageView) itemView.findViewById(R.id.blur_icon_image);
            label = (TextView) itemView.findViewById(R.id.blur_item_name);
        }

        @Override
        public void bindView(BlurBgItem item, List<Object> payloads) {
            // Center crop scales the image to cover the view and trims what overflows. A new
            // into() on the same ImageView replaces any earlier Glide request for it.
            Glide.with(AppConfig.getContext()).load(item.imageUrl).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(image);
            label.setText(item.title);
        }

        @Override
        public void unbindView(BlurBgItem item) {
        }
    }
}
