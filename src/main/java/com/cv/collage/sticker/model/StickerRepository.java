/*
 * Holds the fixed list of sticker categories shown as tabs: five StickerItem entries, each pairing
 * a category with the asset image used as its tab icon. The adapter reads them by position, so
 * list order decides tab order and which category each page shows.
 */
package com.cv.collage.sticker.model;

import android.content.Context;

import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.sticker.gesture.StickerType;

import java.util.ArrayList;
import java.util.List;

public class StickerRepository {

    private List<ImageSource> items = new ArrayList<>();

    public StickerRepository(Context context) {
        items.add(createSticker(context, "Sticker 1", "stickers/img_flower.png", StickerType.FLOWER));
        items.add(createSticker(context, "Sticker 2", "stickers/img_emoji.png", StickerType.EMOJI));
        items.add(createSticker(context, "Sticker 3", "stickers/img_goggle.png", StickerType.GOGGLES));
        items.add(createSticker(context, "Sticker 4", "stickers/img_emojis.png", StickerType.EMOJIS));
        items.add(createSticker(context, "Sticker 5", "stickers/img_text.png", StickerType.TEXT));
    }

    /**
     * Both types are ASSERT, so loadBitmap decodes filePath from assets; no thumbnail path is set,
     * and StickerPagerAdapter draws these items through loadBitmap.
     */
    private StickerItem createSticker(Context context, String title, String filePath, StickerType category) {
        StickerItem sticker = new StickerItem();
        sticker.setContext(context);
        sticker.setThumbType(ImageSource.SourceType.ASSERT);
        sticker.setSourceType(ImageSource.SourceType.ASSERT);
        sticker.setFilePath(filePath);
        sticker.setTitle(title);
        sticker.setCategory(category);
        return sticker;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Callers cast the result to StickerItem to read its category.
     */
    public ImageSource getItem(int position) {
        return items.get(position);
    }
}
