package com.cv.collage.collages.collage;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.cv.collage.collages.collage.layout.ZoomLayoutView;

/**
 * Draws the cell's bitmap inside a rounded rect. The corner radius is round times scale template
 * units, where scale is the collage's smallest cell side, so all cells share one radius.
 */
public class RoundLayoutDraw implements MaskRenderer {
    private ZoomLayoutView layout;
    private float round;
    private float scale;

    public RoundLayoutDraw(ZoomLayoutView layout) {
        this.layout = layout;
    }

    public void setRound(float round) {
        this.round = round;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private Path roundPath() {
        RectF rect = ClipDrawer.cellRect(layout);
        float radius = DisplayScaler.getInstance().scaleDp(scale * round);
        Path path = new Path();
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        return path;
    }

    @Override
    public void drawMask(Canvas canvas) {
        ClipDrawer.drawShaped(canvas, layout, roundPath(), null, ClipDrawer.cellRect(layout),
                layout.getImageMatrix(), true);
    }

    @Override
    public void drawMaskScaled(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight) {
        ClipDrawer.drawShapedScaled(canvas, layout, roundPath(), null, outWidth, outHeight, viewWidth, viewHeight);
    }
}
