package com.cv.collage.items;

import android.view.View;
import android.widget.TextView;

import com.cv.collage.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * The header of one date group in the recent list: the date title and the "N photos" count.
 * A header is not an image, so it takes no clicks and is never selected.
 */
public class HeaderItem extends AbstractItem<HeaderItem, HeaderItem.ViewHolder> {
    public String title;
    public String count;

    public HeaderItem() {
        mEnabled = false;
        mSelectable = false;
    }

    /**
     * The span lookup of the recent list gives this type the whole row.
     */
    @Override
    public int getType() {
        return R.id.header_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recent_header_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    public static class ViewHolder extends FastAdapter.ViewHolder<HeaderItem> {
        public TextView titleView;
        public TextView countView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.header_title);
            countView = view.findViewById(R.id.header_count);
        }

        @Override
        public void bindView(HeaderItem item, List<Object> payloads) {
            titleView.setText(item.title);
            countView.setText(item.count);
        }

        @Override
        public void unbindView(HeaderItem item) {
            titleView.setText(null);
            countView.setText(null);
        }
    }
}
