/*
 * A sticker with an extra selection flag that starts false and is only stored and read here.
 */
package com.cv.collage.collages.bitmap;

import com.cv.collage.sticker.model.StickerData;

public class FlaggedSticker extends StickerData {
    private boolean selected;

    public FlaggedSticker(int id) {
        super(id);
    }

    /**
     * Check selected
     */
    public boolean getSelected() {
        return selected;
    }

    /**
     * Select a sticker
     */
    public void setSelected(boolean flag) {
        selected = flag;
    }
}
