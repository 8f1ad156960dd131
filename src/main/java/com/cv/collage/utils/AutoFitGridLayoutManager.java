/*
 * Grid layout manager that picks its column count from the available space. When the column width
 * changes, the next layout pass divides the usable width (or height, for a horizontal grid) by
 * that width before laying out the children.
 */
package com.cv.collage.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean dirty = true;
    public int spanCount = 3;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 3);
        setColumnWidth(columnWidth);
    }

    public void setColumnWidth(int size) {
        // Zero, negative and unchanged widths are ignored, so the current count stays as it is.
        if (size > 0 && size != columnWidth) {
            columnWidth = size;
            dirty = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dirty && columnWidth > 0) {
            int width;
            if (getOrientation() == 1) {
                width = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                width = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            // For example, 1080 px minus 48 px of padding, over 300 px columns, gives 3. The grid
            // keeps at least 1 column even when the space is narrower than one column.
            spanCount = Math.max(1, width / columnWidth);
            setSpanCount(spanCount);
            dirty = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
