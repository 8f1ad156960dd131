package com.cv.collage.collages.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Shadow of the oval inscribed in the bounds.
 */
public class OvalShadowDrawer extends ShadowDrawer {
    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        canvas.drawOval(bounds, paint);
    }
}
