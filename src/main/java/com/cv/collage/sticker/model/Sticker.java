package com.cv.collage.sticker.model;

/**
 * A sticker as the editor's callbacks see it. StickerData adds the bitmap.
 */
public class Sticker {
    /**
     * Given by whoever creates the sticker (the editor passes its view width).
     */
    protected final int id;

    public Sticker(int id) {
        this.id = id;
    }
}
