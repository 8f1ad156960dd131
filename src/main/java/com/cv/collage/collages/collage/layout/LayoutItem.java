/*
 * Contract for a collage cell placed by a float rectangle: set or copy it, shift each edge by an
 * offset, link edges to neighbours, report a name.
 */
package com.cv.collage.collages.collage.layout;

import android.graphics.RectF;

public interface LayoutItem {
    void setLocationRect(RectF rect);

    void copyLocationRect(RectF rect);

    void moveTop(float offset);

    void linkTop(LayoutItem item);

    void moveLeft(float offset);

    void linkLeft(LayoutItem item);

    void moveRight(float offset);

    void linkRight(LayoutItem item);

    void moveBottom(float offset);

    void linkBottom(LayoutItem item);

    String getName();
}
