/*
 * Turns an array of asset names into thumbnail-only sticker items that share this object's
 * context. The list is rebuilt on every getStickers call and is empty while resourceNames is null.
 */
package com.cv.collage.sticker.model;

import android.content.Context;

import com.cv.collage.collages.libs.image2.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class ResourceStickerSet extends AssetStickerItem {

    private String[] resourceNames = null;

    public List<AssetStickerItem> getStickers() {
        List<AssetStickerItem> stickers = new ArrayList<>();
        if (resourceNames != null) {
            for (String name : resourceNames) {
                AssetStickerItem item = createSticker(context, null, name, ImageSource.SourceType.ASSERT);
                stickers.add(item);
            }
        }
        return stickers;
    }

    /**
     * Only the title, thumbnail path and thumbnail type are set, with the file path and source
     * type left unset, so loadThumbnail's ASSERT branch decodes thumbpath at full size.
     */
    private AssetStickerItem createSticker(Context context, String title, String thumbpath, ImageSource.SourceType sourceType) {
        AssetStickerItem item = new AssetStickerItem();
        item.setContext(context);
        item.setTitle(title);
        item.setThumbPath(thumbpath);
        item.setThumbType(sourceType);
        return item;
    }
}
