/*
 * Turns one EditTool into a FastAdapter list row: the adapter inflates collage_ad_layout, gets an
 * AdViewHolder through getViewHolder, and bindView fills that row's icon and label from the tool.
 */
package com.cv.collage.collages.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cv.collage.R;
import com.cv.collage.utils.IconStyles;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class AdItem extends AbstractItem<AdItem, AdItem.AdViewHolder> {
    public EditTool tool;
    @Override
    public AdViewHolder getViewHolder(View v) {
        return createViewHolder(v);
    }

    public AdItem(EditTool tool) {
        this.tool = tool;
    }

    public AdViewHolder createViewHolder(View v) {
        return new AdViewHolder(v);
    }

    @Override
    public int getType() {
        // Returned as the view type id, so FastAdapter treats rows with this value as sharing one
        // layout and holder kind.
        return R.id.collage_header_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collage_ad_layout;
    }

    public static class AdViewHolder extends FastAdapter.ViewHolder<AdItem> {
        protected View itemView;
        protected ImageView icon;
        protected TextView title;

        public AdViewHolder(View view) {
            super(view);
            this.itemView = view;
            icon = (ImageView) view.findViewById(R.id.collage_ad_icon);
            title = (TextView) view.findViewById(R.id.icon_name);
        }

        @Override
        public void bindView(AdItem item, List<Object> payloads) {
            // The drawable is rebuilt by IconStyles.textIcon on every bind from the tool's icon
            // constant.
            icon.setImageDrawable(IconStyles.textIcon(item.tool.getIcon()));
            title.setText(item.tool.getLabelRes());
        }

        /**
         * Nothing to release here, since the next bindView overwrites both the icon and the label.
         */
        @Override
        public void unbindView(AdItem item) {
        }
    }
}
