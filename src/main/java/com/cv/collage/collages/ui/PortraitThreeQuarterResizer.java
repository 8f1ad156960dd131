/*
 * Portrait variant of the three-quarter resizer: the height is w and the width three quarters of
 * w, truncated to an int. The outer layout and inner view get that size, and the collage view is
 * scaled on each axis by new side over current side plus twice its padding. For w = 1200 the width
 * is 900.
 */
package com.cv.collage.collages.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cv.collage.collages.collage.CollageView;

public class PortraitThreeQuarterResizer implements ResizeStrategy {
    @Override
    public void apply(View ll, int w, CollageView collageView, View view) {
        int width;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        width = (int)(w /4f * 3f);
        layoutParams.width = width;
        layoutParams.height = w;
        float scaleY = layoutParams.height / (collageView.getHeight() + 2f * collageView.getPaddingLayout());
        collageView.scaleLayoutHeight(scaleY);
        float scaleX = layoutParams.width / (collageView.getWidth() + 2f * collageView.getPaddingLayout());
        collageView.scaleLayoutWidth(scaleX);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams1.width = width;
        layoutParams1.height = w;
        view.requestLayout();
    }
}
