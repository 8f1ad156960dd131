package com.cv.collage.sticker.gesture;

/**
 * A host that redraws itself when the edit handle is pressed.
 */
public interface RefreshableStickerHost extends StickerHost {
    void refreshView();
}
