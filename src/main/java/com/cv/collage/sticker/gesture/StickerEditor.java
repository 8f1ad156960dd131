package com.cv.collage.sticker.gesture;

import com.cv.collage.sticker.item.Sticker;

/**
 * A host that keeps its own list of touched stickers and clears its selection when a touch ends.
 */
public interface StickerEditor extends StickerHost {
    void deselectAll();

    void addSticker(Sticker sticker);

    void refresh();
}
