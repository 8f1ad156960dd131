package com.cv.collage.sticker.gesture;

import android.graphics.Canvas;
import android.view.View;

/**
 * Sizes of the sticker canvas: the preview is the view on screen, the width and height are the
 * full output size that StickerManager.renderToBitmap draws at.
 */
public class CanvasSizeProvider {
    private final View view;
    private int width;
    private int height;

    public CanvasSizeProvider(View view) {
        this.view = view;
    }

    /**
     * The sticker layer has no background of its own: it stays transparent so the collage below
     * shows through and the rendered bitmap holds only the stickers.
     */
    public void drawBackground(Canvas canvas) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPreviewWidth() {
        return view.getWidth();
    }

    public int getPreviewHeight() {
        return view.getHeight();
    }
}
