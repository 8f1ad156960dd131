package com.cv.collage.sticker.gesture;

import com.cv.collage.sticker.model.StickerData;

/**
 * Receives what StickerManager's touch handling does to the stickers.
 */
public interface StickerHost {
    /**
     * A touch went down on the sticker with this data.
     */
    void onStickerTouchDown(StickerData data);

    /**
     * The sticker with this data was tapped.
     */
    void onStickerTapped(StickerData data);

    /**
     * The delete handle of the selected sticker was pressed.
     */
    void onDeleteHandlePressed();

    /**
     * A touch went down on empty space: the selection is gone.
     */
    void onEmptySpaceTouched();

    /**
     * A sticker was double tapped.
     */
    void onStickerDoubleTapped();
}
