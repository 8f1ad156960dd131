/*
 * Custom view that draws a decorative frame around its canvas from separate corner and edge
 * bitmaps. setImageFrameRes loads every image in the item's asset folder into a list, recycling
 * the previous set first. onDraw then places the pieces clockwise from the top-left corner, in
 * list order. It uses a six-piece layout when exactly six images were loaded and an eight-piece
 * layout otherwise. Each piece is rescaled on every draw against an 800-pixel-wide reference, and
 * recycleBitmaps frees the list so that the next setImageFrameRes call reloads.
 */
package com.cv.collage.collages.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.collages.presets.AssetCollageItem;
import com.cv.collage.collages.libs.image.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

public class FrameImageView extends View {

    private AssetCollageItem frameRes;
    private AssetCollageItem lastFrameRes;
    private List<Bitmap> bitmaps;

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameImageView(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until an item whose asset name is non-null has been set.
        if (bitmaps != null) {
            drawFrames(canvas);
        }
    }

    public void drawFrames(Canvas canvas) {
        // Exactly six pieces use the six-slot layout. Any other count goes to the eight-slot
        // layout, which places only indices 0 to 7; an empty list draws nothing.
        if (bitmaps.size() == 6) {
            drawSixFrames(canvas);
        } else {
            drawEightFrames(canvas);
        }
    }

    /**
     * Slot 0 is the top-left corner, 1 the top edge just right of piece 0, 2 the top-right corner,
     * 3 the right edge just below piece 2, 4 the bottom-right corner and 5 the bottom-left corner.
     * topWidth and rightHeight carry sizes from earlier pieces to later ones, so the pieces must
     * be handled in index order.
     */
    public void drawSixFrames(Canvas canvas) {
        int topWidth = 0;
        int rightHeight = 0;

        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap b = bitmaps.get(i);
            // Positions are computed from the scaled sizes, and the scaled copy is made again on
            // every draw.
            b = scaleBitmap(b, canvas.getWidth());
            switch (i) {
                case 0:
                    topWidth = b.getWidth();
                    canvas.drawBitmap(b, 0, 0, null);
                    break;
                case 1:
                    canvas.drawBitmap(b, topWidth, 0, null);
                    break;
                case 2:
                    topWidth = b.getWidth();
                    rightHeight = b.getHeight();
                    canvas.drawBitmap(b, canvas.getWidth() - topWidth, 0, null);
                    break;
                case 3:
                    canvas.drawBitmap(b, canvas.getWidth() - b.getWidth(), rightHeight, null);
                    break;
                case 4:
                    canvas.drawBitmap(b, canvas.getWidth() - b.getWidth(), canvas.getHeight() - b.getHeight(), null);
                    break;
                case 5:
                    canvas.drawBitmap(b, 0, canvas.getHeight() - b.getHeight(), null);
                    break;
            }
        }
    }

    /**
     * Adds a bottom edge at slot 5, placed left of the bottom-right corner, and a left edge at
     * slot 7, placed below the top-left corner. bottomWidth comes from piece 4 and leftHeight from
     * piece 0.
     */
    public void drawEightFrames(Canvas canvas) {
        int topWidth = 0;
        int rightHeight = 0;
        int bottomWidth = 0;
        int leftHeight = 0;

        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap b = bitmaps.get(i);
            b = scaleBitmap(b, canvas.getWidth());
            switch (i) {
                case 0:
                    topWidth = b.getWidth();
                    leftHeight = b.getHeight();
                    canvas.drawBitmap(b, 0, 0, null);
                    break;
                case 1:
                    canvas.drawBitmap(b, topWidth, 0, null);
                    break;
                case 2:
                    topWidth = b.getWidth();
                    rightHeight = b.getHeight();
                    canvas.drawBitmap(b, canvas.getWidth() - topWidth, 0, null);
                    break;
                case 3:
                    canvas.drawBitmap(b, canvas.getWidth() - b.getWidth(), rightHeight, null);
                    break;
                case 4:
                    bottomWidth = b.getWidth();
                    canvas.drawBitmap(b, canvas.getWidth() - bottomWidth, canvas.getHeight() - b.getHeight(), null);
                    break;
                case 5:
                    // With a 400-wide canvas, a 100-wide piece 4 and a 60-wide piece 5, piece 5
                    // starts at x = 400 - 100 - 60 = 240.
                    canvas.drawBitmap(b, canvas.getWidth() - bottomWidth - b.getWidth(), canvas.getHeight() - b.getHeight(), null);
                    break;
                case 6:
                    canvas.drawBitmap(b, 0, canvas.getHeight() - b.getHeight(), null);
                    break;
                case 7:
                    canvas.drawBitmap(b, 0, leftHeight, null);
                    break;
            }
        }
    }

    /**
     * The factor is canvas width over 800, whatever the piece's own size. On a 1080-wide canvas, a
     * 200x200 piece becomes 270x270 (1.35x). The scaled result is returned and the list entries
     * are not replaced.
     */
    private Bitmap scaleBitmap(Bitmap b, int width) {
        int oriWidth = b.getWidth();
        int oriHeight = b.getHeight();
        float scale = (float) width / 800;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        b = Bitmap.createBitmap(b, 0, 0, oriWidth, oriHeight, matrix, true);
        return b;
    }

    public AssetCollageItem getImageFrameRes() {
        return frameRes;
    }

    public void setImageFrameRes(AssetCollageItem resId) {
        // Compares by reference, so passing the same item again skips reloading unless the bitmaps
        // were recycled.
        if (lastFrameRes != resId) {
            this.frameRes = resId;
            lastFrameRes = resId;
            reloadFrames();
        }
    }

    /**
     * Recycles and drops the old pieces before loading, so a list obtained earlier from
     * getBitmapList is left empty.
     */
    private void reloadFrames() {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap b = bitmaps.get(i);
                b.recycle();
            }
            bitmaps.clear();
            bitmaps = null;
        }

        // frameRes must be non-null here. An item with a null asset name leaves bitmaps null, so
        // nothing is drawn.
        if (frameRes.getAssetName() != null) {
            bitmaps = new ArrayList<>();
            try {
                AssetManager mg = getResources().getAssets();
                // Every entry in the folder is decoded in the order AssetManager.list returns
                // them, and that order decides which slot each piece fills.
                String[] lst = mg.list(frameRes.getAssetName());
                for (String item : lst) {
                    Bitmap bmp = BitmapHelper.decodeAsset(getResources(), frameRes.getAssetName() + "/" + item);
                    bitmaps.add(bmp);
                }
            } catch (Exception e) {
                // A failure part-way keeps the pieces already decoded, so the layout can receive
                // fewer than six or eight.
                Crashlytics.logException(e);
            }
        }
    }

    public List<Bitmap> getBitmapList() {
        return bitmaps;
    }

    public void recycleBitmaps() {
        // Clearing lastFrameRes makes the next setImageFrameRes call reload, even for the same
        // item.
        lastFrameRes = null;
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap b = bitmaps.get(i);
                b.recycle();
            }
            bitmaps.clear();
            bitmaps = null;
        }
    }
}
