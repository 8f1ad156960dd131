/*
 * Wraps one BottomTool as a FastAdapter row: getViewHolder builds a BottomViewHolder over the
 * inflated collage_bottom_mode layout, which looks up its icon and name views once, and bindView
 * then sets them from the tool's icon and label resource.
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

public class BottomItem extends AbstractItem<BottomItem, BottomItem.BottomViewHolder> {
    public BottomTool tool;
    @Override
    public BottomViewHolder getViewHolder(View v) {
        return createViewHolder(v);
    }

    public BottomItem(BottomTool tool) {
        this.tool = tool;
    }

    public BottomViewHolder createViewHolder(View v) {
        return new BottomViewHolder(v);
    }

    @Override
    public int getType() {
        // collage_bottom_id serves as the view type, keeping these rows apart from items that
        // return a different id.
        return R.id.collage_bottom_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collage_bottom_mode;
    }

    public static class BottomViewHolder extends FastAdapter.ViewHolder<BottomItem> {
        protected View itemView;
        protected ImageView icon;
        protected TextView title;

        public BottomViewHolder(View view) {
            super(view);
            this.itemView = view;
            // Views are looked up once per holder, so each recycled bind only sets values.
            icon = (ImageView) view.findViewById(R.id.collage_bottom_icon);
            title = (TextView) view.findViewById(R.id.collage_bottom_icon_name);
        }

        @Override
        public void bindView(BottomItem item, List<Object> payloads) {
            icon.setImageDrawable(IconStyles.textIcon(item.tool.getIcon()));
            title.setText(item.tool.getLabelRes());
        }

        /**
         * Left empty; the next bindView replaces both views' contents.
         */
        @Override
        public void unbindView(BottomItem item) {
        }
    }
}
