/*
 * Holds one share target's id, label and icon for a FastAdapter list and binds them into
 * share_item_layout through a nested view holder.
 */
package com.cv.collage.share;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cv.collage.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * The id is both the share code that shareTo switches on and the value this item returns from getType().
 */
public class ShareItem extends AbstractItem {
    /**
     * Set once in the constructor, so an item's type and content cannot change after it is added.
     */
    public final int id;
    public final String label;
    public final Drawable icon;


    public ShareItem(int id, String label, Drawable icon) {
        this.id = id;
        this.label = label;
        this.icon = icon;

    }


    /**
     * FastAdapter treats each distinct id as its own view type, though every type inflates the
     * same layout.
     */
    @Override
    public int getType() {
        return id;
    }

    @Override
    public ShareItemViewHolder getViewHolder(View v) {
        return new ShareItemViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.share_item_layout;
    }


    /**
     * Looks up the icon and label views once per inflated row and reuses them on each bind.
     */
    protected static class ShareItemViewHolder extends FastAdapter.ViewHolder<ShareItem> {
        public ImageView iconView;
        public TextView labelView;

        public ShareItemViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.share_icon);
            this.labelView = (TextView) view.findViewById(R.id.share_text);

        }

        @Override
        public void bindView(ShareItem item, List<Object> payloads) {
            iconView.setImageDrawable(item.icon);
            labelView.setText(item.label);

        }

        /**
         * Clears only the label; the icon stays until the next bindView replaces it.
         */
        @Override
        public void unbindView(ShareItem item) {
            labelView.setText(null);
        }
    }
}
