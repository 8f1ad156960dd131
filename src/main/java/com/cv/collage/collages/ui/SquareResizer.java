/*
 * Sizes the outer layout and the inner view to a w by w square and scales the collage view so each
 * side plus twice its layout padding maps onto w. For w = 900 and a collage 860 wide with padding
 * 20, the width scale is 900 / 900 = 1.
 */
package com.cv.collage.collages.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cv.collage.collages.collage.CollageView;

public class SquareResizer implements ResizeStrategy {
    @Override
    public void apply(View ll, int w, CollageView collageView, View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = w;
        float scaleY = layoutParams.height / (collageView.getHeight() + 2f * collageView.getPaddingLayout());
        collageView.scaleLayoutHeight(scaleY);
        float scaleX = layoutParams.width / (collageView.getWidth() + 2f * collageView.getPaddingLayout());
        collageView.scaleLayoutWidth(scaleX);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams1.width = w;
        layoutParams1.height = w;
        view.requestLayout();

    }
}
