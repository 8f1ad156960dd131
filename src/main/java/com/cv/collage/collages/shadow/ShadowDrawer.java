package com.cv.collage.collages.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws a two-layer shadow of one shape. setup takes the layers and the shape's bounds; draw
 * paints the bottom layer and then the top layer, each shifted down by its offset and blurred with
 * a BlurMaskFilter (which needs a software layer on hardware-accelerated views). Subclasses draw
 * the shape itself.
 */
public abstract class ShadowDrawer {
    protected ShadowConfig config;
    protected final RectF bounds = new RectF();
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setup(ShadowConfig config, int left, int top, int right, int bottom) {
        this.config = config;
        bounds.set(left, top, right, bottom);
        setLayer(topPaint, config.topAlpha, config.topBlur);
        setLayer(bottomPaint, config.bottomAlpha, config.bottomBlur);
    }

    /**
     * A blur of 0 or less draws the layer sharp: BlurMaskFilter takes only positive radii.
     */
    private static void setLayer(Paint paint, int alpha, float blur) {
        paint.setColor(Color.argb(alpha, 0, 0, 0));
        paint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
    }

    /**
     * Draws nothing before the first setup.
     */
    public void draw(Canvas canvas) {
        if (config == null) {
            return;
        }
        drawLayer(canvas, bottomPaint, config.bottomOffset);
        drawLayer(canvas, topPaint, config.topOffset);
    }

    private void drawLayer(Canvas canvas, Paint paint, float offset) {
        canvas.save();
        canvas.translate(0, offset);
        drawShape(canvas, paint);
        canvas.restore();
    }

    /**
     * Fills the shape in bounds with the layer's paint.
     */
    protected abstract void drawShape(Canvas canvas, Paint paint);
}
