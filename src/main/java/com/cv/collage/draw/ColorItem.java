/*
 * Wraps one colour int as a FastAdapter item. getType and getLayoutRes tell the adapter which view
 * to inflate, getViewHolder wraps that view, and bindView paints the whole item view in the
 * colour.
 */
package com.cv.collage.draw;

import android.view.View;

import com.cv.collage.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * One swatch of the brush colour list (ColorPalette builds them): a square filled with its colour.
 */
public class ColorItem extends AbstractItem<ColorItem, ColorItem.ColorViewHolder> {
    public int color;

    public ColorItem(int color) {
        this.color = color;
    }

    @Override
    public int getType() {
        // Every swatch returns the same id as its view type, so all swatches can share recycled
        // views.
        return R.id.color_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.brush_color_item;
    }

    @Override
    public ColorViewHolder getViewHolder(View view) {
        return new ColorViewHolder(view);
    }

    protected static class ColorViewHolder extends FastAdapter.ViewHolder<ColorItem> {

        public ColorViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindView(ColorItem item, List<Object> payloads) {
            // unbindView resets nothing, because each bind sets the background again.
            itemView.setBackgroundColor(item.color);
        }

        @Override
        public void unbindView(ColorItem item) {
        }
    }
}
