/*
 * Contract for sizing an outer layout, a collage view and an inner view from one side length w.
 */
package com.cv.collage.collages.ui;

import android.view.View;

import com.cv.collage.collages.collage.CollageView;

public interface ResizeStrategy {
    public void apply(View ll,int w,CollageView collageView, View view);

}
