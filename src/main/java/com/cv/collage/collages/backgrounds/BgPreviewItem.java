/*
 * A FastAdapter list row that shows one PaintTool as a text-style icon with its label, built the
 * same way as BgColorItem. The holder finds its image and label views once, and each bind fills
 * them from bgMaterial.
 */
package com.cv.collage.collages.backgrounds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cv.collage.R;
import com.cv.collage.collages.ui.PaintTool;
import com.cv.collage.utils.IconStyles;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class BgPreviewItem extends AbstractItem<BgPreviewItem, BgPreviewItem.BgPreviewViewHolder> {
    public PaintTool bgMaterial;

    public BgPreviewItem(PaintTool category) {
        this.bgMaterial = category;
    }

    @Override
    public int getType() {
        // Shares its view type id and layout with BgColorItem.
        return R.id.bg_header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bg_image_adapter;
    }

    @Override
    public BgPreviewViewHolder getViewHolder(View view) {
        return new BgPreviewViewHolder(view);
    }

    protected static class BgPreviewViewHolder extends FastAdapter.ViewHolder<BgPreviewItem> {
        protected ImageView image;
        protected TextView label;

        public BgPreviewViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.btn_color_bg);
            label = (TextView) view.findViewById(R.id.btn_color_text);
        }

        @Override
        public void bindView(BgPreviewItem item, List<Object> payloads) {
            // bgMaterial is read with no null check, so it must hold a tool by the time the row is
            // bound.
            image.setImageDrawable(IconStyles.textIcon(item.bgMaterial.getIcon()));
            label.setText(item.bgMaterial.getLabelRes());
        }

        /**
         * Left empty: each bind sets both views again, so nothing needs resetting here.
         */
        @Override
        public void unbindView(BgPreviewItem item) {
        }
    }
}
