/*
 * Paints a layout's masked image, either at view size or rescaled between two sizes.
 */
package com.cv.collage.collages.collage;

import android.graphics.Canvas;

public interface MaskRenderer {
    public void drawMask(Canvas canvas);

    public void drawMaskScaled(Canvas canvas, int rWidth, int rHeight, int width, int height);
}
