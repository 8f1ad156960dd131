package com.cv.collage.sticker.gesture;

/**
 * A host that saves its state when the edit handle is pressed.
 */
public interface AdvancedStickerEditor extends StickerHost {
    void saveState();
}
