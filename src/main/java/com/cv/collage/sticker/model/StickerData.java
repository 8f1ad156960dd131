package com.cv.collage.sticker.model;

import android.graphics.Bitmap;

/**
 * The bitmap of one placed sticker.
 */
public class StickerData extends Sticker {
    /**
     * Set by StickerManager while drawing: true for the last touched sticker only.
     */
    public boolean selected;
    private Bitmap bitmap;

    public StickerData(int id) {
        super(id);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap's larger side; the editor sizes a new sticker by it.
     */
    public int getSize() {
        return Math.max(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Placed stickers can always be edited.
     */
    public boolean isLocked() {
        return false;
    }
}
