/*
 * Sizes the outer layout ll to width w and height three quarters of w, then scales the collage
 * view on each axis by the new side over its current side plus twice its layout padding. The inner
 * view is given the same size. ll must carry RelativeLayout params and view FrameLayout params, or
 * the casts throw. For w = 1200 the height is 900.
 */
package com.cv.collage.collages.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cv.collage.collages.collage.CollageView;

public class LandscapeThreeQuarterResizer implements ResizeStrategy {
    @Override
    public void apply(View ll, int w, CollageView collageView, View view) {
        int height;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        height = (int)(w / 4f * 3f);
        layoutParams.height = height;
        layoutParams.width = w;
        float scaleY = layoutParams.height / (collageView.getHeight() + 2f * collageView.getPaddingLayout());
        collageView.scaleLayoutHeight(scaleY);
        float scaleX = layoutParams.width / (collageView.getWidth() + 2f * collageView.getPaddingLayout());
        collageView.scaleLayoutWidth(scaleX);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams1.height = height;
        layoutParams1.width = w;
        view.requestLayout();
    }
}
