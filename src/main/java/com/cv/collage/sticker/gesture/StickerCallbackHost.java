package com.cv.collage.sticker.gesture;

import com.cv.collage.sticker.model.StickerData;

/**
 * A host told which sticker lies under the finger when a touch ends.
 */
public interface StickerCallbackHost extends StickerHost {
    void onStickerTouchUp(StickerData data);
}
