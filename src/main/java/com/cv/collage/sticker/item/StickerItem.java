package com.cv.collage.sticker.item;

/**
 * An entry of the sticker canvas's list as the editor reads it: the sticker data it shows.
 */
public interface StickerItem {
    com.cv.collage.sticker.model.Sticker getSticker();
}
