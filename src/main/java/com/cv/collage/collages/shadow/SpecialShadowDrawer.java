package com.cv.collage.collages.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Shadow of a special shape cell: its path filled, less a stroke of the stroke width along the
 * edge, as the cell's mask renderer trims the photo. Like PathShadowDrawer, the path is relative
 * to the bounds' top-left corner.
 */
public class SpecialShadowDrawer extends ShadowDrawer {
    private Path path;
    private float strokeWidth;
    private int viewWidth;
    private int viewHeight;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpecialShadowDrawer(Context context) {
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Size of the bitmap createMask makes: the canvas the shadow is drawn on.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * The trimmed shape in white on transparent, view-sized, the stroke width multiplied by
     * strokeScale (the output canvas erases twice the stroke, as the mask renderer does). Without
     * a path or a view size the mask is a blank 1 x 1 bitmap.
     */
    public Bitmap createMask(float strokeScale) {
        Bitmap mask = Bitmap.createBitmap(Math.max(viewWidth, 1), Math.max(viewHeight, 1), Bitmap.Config.ARGB_8888);
        if (path != null && viewWidth > 0 && viewHeight > 0) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(Color.WHITE);
            drawTrimmed(new Canvas(mask), fill, strokeWidth * strokeScale);
        }
        return mask;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        if (path == null) {
            return;
        }
        // The stroke is erased in a layer of its own, so shadows already on the canvas stay.
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        drawTrimmed(canvas, paint, strokeWidth);
        canvas.restoreToCount(layer);
    }

    private void drawTrimmed(Canvas canvas, Paint paint, float stroke) {
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.drawPath(path, paint);
        if (stroke > 0) {
            eraser.setStrokeWidth(stroke);
            canvas.drawPath(path, eraser);
        }
        canvas.restore();
    }
}
