package com.cv.collage.sticker.gesture;

import com.cv.collage.sticker.model.Sticker;

/**
 * What the editor hears from the sticker canvas (MStickerCanvasView).
 */
public interface StickerEditCallback {
    /**
     * The canvas should go on taking touches.
     */
    void allowTouchResult();

    void onStickerEdited(Sticker sticker);

    /**
     * The sticker was tapped: the editor selects it, or deselects it if it was selected.
     */
    void onStickerSelected(Sticker sticker);

    void onSelectionCleared();

    /**
     * The delete handle was pressed: the editor removes the canvas's current sticker.
     */
    void removeCurrentSticker();

    /**
     * A touch went down on empty space: the editor clears its selection.
     */
    void clearStickerSelectionDelayed();
}
