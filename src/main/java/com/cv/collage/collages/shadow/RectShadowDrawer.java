package com.cv.collage.collages.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Shadow of a rectangle whose corners are rounded by the round radius (0 gives sharp corners).
 */
public class RectShadowDrawer extends ShadowDrawer {
    private float roundRadius;

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint);
    }
}
