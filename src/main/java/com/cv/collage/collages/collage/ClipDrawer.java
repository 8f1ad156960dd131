package com.cv.collage.collages.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.cv.collage.collages.collage.layout.ZoomLayoutView;

/**
 * Draws the cell's bitmap inside a path given in the cell's own coordinates. The path is the live
 * one its layout keeps rebuilding, so the clip follows every change of the cell.
 */
public class ClipDrawer implements MaskRenderer {
    private ZoomLayoutView layout;
    private Path path;

    public ClipDrawer(ZoomLayoutView layout, Path path) {
        this.layout = layout;
        this.path = path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    public void drawMask(Canvas canvas) {
        drawShaped(canvas, layout, path, null, cellRect(layout), layout.getImageMatrix(), true);
    }

    @Override
    public void drawMaskScaled(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight) {
        drawShapedScaled(canvas, layout, path, null, outWidth, outHeight, viewWidth, viewHeight);
    }

    /**
     * The cell's padded rect moved to the origin, the area the cell view draws in.
     */
    static RectF cellRect(ZoomLayoutView layout) {
        RectF rect = new RectF();
        layout.copyPaddedRect(rect);
        rect.offsetTo(0, 0);
        return rect;
    }

    /**
     * Draws the bitmap with imageMatrix where the shape is: the path if there is one, else the
     * mask image stretched over rect, else rect itself. Where the bitmap does not reach, the
     * canvas shows through, as in a cell without a shape. With overlays, the shape is then dimmed
     * while the cell waits for dragged content, and covered by the mask colour when it has one.
     * Nothing is drawn without a bitmap.
     */
    static void drawShaped(Canvas canvas, ZoomLayoutView layout, Path shape, Bitmap mask, RectF rect,
                           Matrix imageMatrix, boolean overlays) {
        Bitmap bitmap = layout.getmBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The offscreen layer keeps the mask's DST_IN from touching what the canvas holds.
        int s = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        if (shape != null) {
            canvas.clipPath(shape);
        } else {
            canvas.clipRect(rect);
        }
        canvas.drawBitmap(bitmap, imageMatrix, paint);
        if (overlays && layout.isDimmed()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (overlays && layout.isMaskColor()) {
            canvas.drawColor(layout.getMaskColor());
        }
        if (shape == null && mask != null && !mask.isRecycled()) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, null, rect, paint);
        }
        canvas.restoreToCount(s);
    }

    /**
     * drawShaped for an output outWidth wide drawn from a view viewWidth wide: shape and bitmap
     * move to the cell's padded rect and scale by outWidth / viewWidth, so a cell at x 10 in a 540
     * px view lands at x 20 in a 1080 px output.
     */
    static void drawShapedScaled(Canvas canvas, ZoomLayoutView layout, Path shape, Bitmap mask,
                                 int outWidth, int outHeight, int viewWidth, int viewHeight) {
        RectF padded = new RectF();
        layout.copyPaddedRect(padded);
        float scale = outWidth / (float) viewWidth;
        Matrix toOutput = new Matrix();
        toOutput.setScale(scale, scale);
        toOutput.postTranslate(DisplayScaler.scaleValue(padded.left, outWidth, viewWidth),
                DisplayScaler.scaleValue(padded.top, outHeight, viewHeight));

        Path outShape = null;
        if (shape != null) {
            outShape = new Path(shape);
            outShape.transform(toOutput);
        }
        RectF outRect = cellRect(layout);
        toOutput.mapRect(outRect);
        Matrix imageMatrix = new Matrix(layout.getImageViewMatrix());
        imageMatrix.postConcat(toOutput);
        drawShaped(canvas, layout, outShape, mask, outRect, imageMatrix, false);
    }
}
