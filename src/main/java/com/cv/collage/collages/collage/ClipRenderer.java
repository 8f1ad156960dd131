package com.cv.collage.collages.collage;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.cv.collage.collages.collage.layout.ZoomLayoutView;

/**
 * Draws the cell's bitmap inside the oval that fills the cell.
 */
public class ClipRenderer implements MaskRenderer {
    private ZoomLayoutView layout;

    public ClipRenderer(ZoomLayoutView layout) {
        this.layout = layout;
    }

    /**
     * Built on every draw, so the oval follows the cell's current size.
     */
    private Path ovalPath() {
        RectF rect = ClipDrawer.cellRect(layout);
        Path path = new Path();
        path.addOval(rect, Path.Direction.CCW);
        return path;
    }

    @Override
    public void drawMask(Canvas canvas) {
        ClipDrawer.drawShaped(canvas, layout, ovalPath(), null, ClipDrawer.cellRect(layout),
                layout.getImageMatrix(), true);
    }

    @Override
    public void drawMaskScaled(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight) {
        ClipDrawer.drawShapedScaled(canvas, layout, ovalPath(), null, outWidth, outHeight, viewWidth, viewHeight);
    }
}
