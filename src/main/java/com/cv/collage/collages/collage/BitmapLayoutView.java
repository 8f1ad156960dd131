/*
 * Draws a bitmap through another layout's image matrix, so it uses that layout's pan and zoom
 * transform. It moves itself by editing its RelativeLayout margins, and it consumes every touch
 * event.
 */
package com.cv.collage.collages.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.cv.collage.collages.collage.layout.ZoomLayoutView;

public class BitmapLayoutView extends ZoomLayoutView {
    /**
     * Must be set before a bitmap is drawn, because onDraw reads this layout's image matrix
     * without a null check.
     */
    private ZoomLayoutView imageViewLayout;

    public BitmapLayoutView(Context context) {
        super(context,null);
    }

    @Override
    public void moveTop(float deltaY) {
        // The sign of the delta is discarded, so the direction comes only from the method. A
        // deltaY of 5 or -5 both lower topMargin by 5, and the int cast truncates, so 2.7 moves by
        // 2.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin -= (int) Math.abs(deltaY);
        setLayoutParams(layoutParams);
    }

    @Override
    public void moveLeft(float deltaX) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin -= (int) Math.abs(deltaX);
        setLayoutParams(layoutParams);
    }


    @Override
    public void moveRight(float deltaX) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Moving right only grows leftMargin; the width is left unchanged, so the whole view
        // shifts rather than stretching.
        layoutParams.leftMargin += (int) Math.abs(deltaX);
        setLayoutParams(layoutParams);
    }

    @Override
    public void moveBottom(float deltaY) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin += (int) Math.abs(deltaY);
        setLayoutParams(layoutParams);
    }

    public ZoomLayoutView getImageViewLayout() {
        return imageViewLayout;
    }

    public void setImageViewLayout(ZoomLayoutView imageViewLayout) {
        this.imageViewLayout = imageViewLayout;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bitmap belongs to this view, but the matrix belongs to imageViewLayout, so both are
        // drawn with the same transform. Nothing is drawn while the bitmap is missing or recycled.
        Bitmap bitmap = getmBitmap();
        if (bitmap!=null&&!bitmap.isRecycled()&&canvas!=null){
            canvas.drawBitmap(bitmap, imageViewLayout.getImageMatrix(), null);
        }
    }

    /**
     * 位图标签屏蔽掉触摸事件
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
