package com.cv.collage.collages.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.libs.image.BitmapHelper;

/**
 * Masks the cell with an image from the assets, stretched over the cell: the bitmap shows where
 * the mask is opaque. Without a readable mask the whole cell shows.
 */
public class CellGravityDraw implements MaskRenderer {
    private ZoomLayoutView layout;
    private Bitmap mask;

    /**
     * The mask image id names the asset as it stands.
     */
    public CellGravityDraw(ZoomLayoutView layout, String maskImageId) {
        this.layout = layout;
        mask = BitmapHelper.decodeAsset(layout.getResources(), maskImageId);
    }

    /**
     * Whether a point in the cell's own coordinates falls on an opaque part of the mask.
     */
    public boolean isInside(float x, float y) {
        RectF rect = ClipDrawer.cellRect(layout);
        if (!rect.contains(x, y)) {
            return false;
        }
        if (mask == null || mask.isRecycled()) {
            return true;
        }
        int maskX = (int) (x * mask.getWidth() / rect.width());
        int maskY = (int) (y * mask.getHeight() / rect.height());
        return Color.alpha(mask.getPixel(maskX, maskY)) != 0;
    }

    @Override
    public void drawMask(Canvas canvas) {
        ClipDrawer.drawShaped(canvas, layout, null, mask, ClipDrawer.cellRect(layout),
                layout.getImageMatrix(), true);
    }

    @Override
    public void drawMaskScaled(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight) {
        ClipDrawer.drawShapedScaled(canvas, layout, null, mask, outWidth, outHeight, viewWidth, viewHeight);
    }
}
