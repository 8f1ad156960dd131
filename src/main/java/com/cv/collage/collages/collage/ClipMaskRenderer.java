/*
 * Paints a layout's bitmap clipped to a mask path on an offscreen layer, leaving a thin erased
 * band along the path's edge. drawMask then optionally darkens the result or tints it with a
 * colour. drawMaskScaled repeats the clipping for PathLayout cells at a second size, scaling both
 * the path and the image matrix by the ratio of the two widths.
 */
package com.cv.collage.collages.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.cv.collage.collages.collage.layout.PathLayout;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

/**
 * 基于裁剪
 */
public class ClipMaskRenderer implements MaskRenderer {
    private ZoomLayoutView layout;
    private Path maskPath;
    private Paint paint;
    /**
     * The default of 6 equals what setStrokeWidthScale(3) produces.
     */
    private float strokeWidth = 6f;

    public ClipMaskRenderer(ZoomLayoutView layout, Path maskPath) {
        this.maskPath = maskPath;
        this.layout = layout;
        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
    }

    public void setStrokeWidthScale(float scale) {
        // A scale of 1.5 gives a 3px band; drawMaskScaled doubles it to 6.
        strokeWidth = 2f* scale;
    }

    @Override
    public void drawMask(Canvas canvas) {

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The layer isolates the Porter-Duff steps, so DST_OUT and SRC_IN act only on the mask and
        // the bitmap, not on whatever the canvas already holds.
        int s = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(maskPath, paint);
        // The stroke is centred on the path, so DST_OUT erases half its width inside the filled
        // shape. This leaves the gap that separates neighbouring cells.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(maskPath, paint);
        // SRC_IN keeps bitmap pixels only where the filled and stroke-trimmed mask still has
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setStyle(Paint.Style.FILL);
        Bitmap bitmap = layout.getmBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, layout.getImageMatrix(), paint);
        }
        // The paint is reused on every call, so the mode must be cleared or the next call's
        // initial fill would be composited with SRC_IN.
        paint.setXfermode(null);
        canvas.restoreToCount(s);


        // Dimming is drawn after the layer is restored. Path layouts darken only their shape,
        // while other layouts darken the whole canvas.
        if (layout.isDimmed()) {
            if (layout instanceof PathLayout && maskPath != null) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(maskPath, paint);
            } else {
                canvas.drawColor(Color.parseColor("#99000000"));
            }
        }
        if (layout.isMaskColor()) {
            canvas.drawColor(layout.getMaskColor());
        }

    }

    @Override
    public void drawMaskScaled(Canvas canvas, int beforeWidth, int beforeHeight, int afterWidth, int afterHeight) {

        // Only PathLayout cells are drawn here; for any other layout the canvas is left untouched.
        // The drawable must be a FastBitmapDrawable, or the cast throws.
        if (layout instanceof PathLayout) {
            PathLayout layout_ = (PathLayout) layout;
            RectF rectF = new RectF();
            layout_.copyPaddedRect(rectF);

            DisplayScaler.getInstance();
            FastBitmapDrawable drawable = (FastBitmapDrawable) layout_.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {

                    Matrix bitmapMatrix = layout_.getImageViewMatrix();
                    Matrix matrix = new Matrix();
                    matrix.set(bitmapMatrix);

                    Paint paint = new Paint();
                    paint.setColor(Color.BLUE);
                    int s = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                    Path path = layout_.getDrawPath();
                    Path clipPath = new Path(path);
                    // For example, beforeWidth 1080 and afterWidth 540 give a scale of 2, applied
                    // to both axes. Height only affects the translation.
                    float scale = beforeWidth / (float) afterWidth;
                    Matrix pathMatrix = new Matrix();
                    pathMatrix.setScale(scale, scale);
                    RectF paddedRect = new RectF();
                    layout_.copyPaddedRect(paddedRect);
                    float tx = DisplayScaler.scaleValue(paddedRect.left, (float) beforeWidth, (float) afterWidth);
                    float ty = DisplayScaler.scaleValue(paddedRect.top, (float) beforeHeight, (float) afterHeight);
                    pathMatrix.postTranslate(tx, ty);
                    clipPath.transform(pathMatrix);
                    clipPath.close();
                    paint.setStyle(Paint.Style.FILL);
                    // The fill colour is irrelevant, because only its alpha serves as the source
                    // for the SRC_IN bitmap draw.
                    canvas.drawPath(clipPath, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // Translating by the padded-rect offset before scaling moves the image into
                    // canvas coordinates and then scales the offset with it. A left of 10 at scale
                    // 2 ends at 20.
                    matrix.postTranslate(rectF.left, rectF.top);
                    matrix.postScale(scale, scale);
                    canvas.drawBitmap(bitmap,  matrix, paint);
                    paint.setStyle(Paint.Style.STROKE);

                    // Unlike drawMask, the edge is erased after the bitmap is drawn, so the
                    // DST_OUT stroke cuts through both mask and image.
                    paint.setStrokeWidth(strokeWidth * 2);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    canvas.drawPath(clipPath, paint);


                    canvas.restoreToCount(s);
                }
            }
        }

    }
}
