package com.cv.collage.collages.collage;

import android.graphics.RectF;

/**
 * A rectangle whose edges move one at a time, used to try a border move before applying it.
 * Offsets are signed: moveTop(-5) raises the top edge by 5.
 */
public class RectElement {
    private RectF rect = new RectF();

    public void setLocationRect(RectF rect) {
        this.rect.set(rect);
    }

    public void copyLocationRect(RectF rect) {
        rect.set(this.rect);
    }

    public void moveTop(float offset) {
        rect.top += offset;
    }

    public void moveBottom(float offset) {
        rect.bottom += offset;
    }

    public void moveLeft(float offset) {
        rect.left += offset;
    }

    public void moveRight(float offset) {
        rect.right += offset;
    }

    public float getWidth() {
        return rect.width();
    }

    public float getHeight() {
        return rect.height();
    }
}
