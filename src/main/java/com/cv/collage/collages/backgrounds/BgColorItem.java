/*
 * A FastAdapter list row that shows one FilterCategory as a text-style icon with its label. The
 * adapter builds the holder from a view inflated from getLayoutRes, the holder looks up its two
 * child views once, and each bind fills them from the item's category.
 */
package com.cv.collage.collages.backgrounds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cv.collage.R;
import com.cv.collage.collages.ui.FilterCategory;
import com.cv.collage.utils.IconStyles;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class BgColorItem extends AbstractItem<BgColorItem, BgColorItem.BgColorViewHolder> {
    public FilterCategory bgType;

    public BgColorItem(FilterCategory category) {
        this.bgType = category;
    }

    @Override
    public int getType() {
        // This view type id and the layout below are the same ones BgPreviewItem returns.
        return R.id.bg_header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bg_image_adapter;
    }

    @Override
    public BgColorViewHolder getViewHolder(View view) {
        return new BgColorViewHolder(view);
    }

    protected static class BgColorViewHolder extends FastAdapter.ViewHolder<BgColorItem> {
        protected ImageView image;
        protected TextView label;

        public BgColorViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.btn_color_bg);
            label = (TextView) view.findViewById(R.id.btn_color_text);
        }

        @Override
        public void bindView(BgColorItem item, List<Object> payloads) {
            // bgType is a public field read here with no null check, so an item whose category is
            // null fails when it is bound.
            image.setImageDrawable(IconStyles.textIcon(item.bgType.getIcon()));
            label.setText(item.bgType.getLabelRes());
        }

        @Override
        public void unbindView(BgColorItem item) {
        }
    }
}
