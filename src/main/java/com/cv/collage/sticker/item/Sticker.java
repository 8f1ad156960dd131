package com.cv.collage.sticker.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.cv.collage.sticker.model.StickerData;

/**
 * One sticker placed on the canvas: its data (the bitmap) and the matrix that maps the bitmap
 * into view coordinates. Moving, turning and scaling the sticker change the matrix.
 */
public class Sticker implements StickerItem {
    /**
     * Hidden stickers are neither drawn nor hit.
     */
    public boolean visible = true;
    private final StickerData data;
    private final Matrix matrix;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public Sticker(StickerData data, Matrix matrix) {
        this.data = data;
        this.matrix = matrix;
    }

    public StickerData getData() {
        return data;
    }

    @Override
    public com.cv.collage.sticker.model.Sticker getSticker() {
        return data;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Whether the view point falls on the bitmap's rectangle, wherever it is turned.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse))
            return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        Bitmap bitmap = data.getBitmap();
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    /**
     * The bitmap's corners in view coordinates, clockwise from its top-left: x0, y0, ... x3, y3.
     */
    public float[] getCorners() {
        int w = data.getBitmap().getWidth();
        int h = data.getBitmap().getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners);
        return corners;
    }

    public float[] getCenter() {
        float[] center = {data.getBitmap().getWidth() / 2f, data.getBitmap().getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /**
     * A recycled bitmap (the editor recycles a deleted sticker's) is skipped.
     */
    public void draw(Canvas canvas) {
        Bitmap bitmap = data.getBitmap();
        if (visible && bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
