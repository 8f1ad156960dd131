package com.cv.collage.sticker.gesture;

/**
 * The sticker categories, one page each in the sticker panel. Each category's images lie in its
 * own asset folder.
 */
public enum StickerType {
    TEXT("stickers/text"),
    EMOJI("stickers/emoji"),
    GOGGLES("stickers/goggles"),
    FLOWER("stickers/flower"),
    EMOJIS("stickers/emojis");

    private final String path;

    StickerType(String path) {
        this.path = path;
    }

    /**
     * The asset folder that holds this category's sticker images.
     */
    public String getPath() {
        return path;
    }
}
