/*
 * Holds one resize strategy fixed at construction and passes each resize call to it unchanged; a
 * null strategy fails only when resize is first called.
 */
package com.cv.collage.collages.ui;

import android.view.View;

import com.cv.collage.collages.collage.CollageView;

public class ResizeDelegate {
    private ResizeStrategy strategy;
    public ResizeDelegate(ResizeStrategy strategy) {
        this.strategy = strategy;
    }

    public void resize(View ll,int w,CollageView collageView, View view){
        strategy.apply(ll,w,collageView,view);
    }
}
