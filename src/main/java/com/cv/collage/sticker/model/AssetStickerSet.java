/*
 * Builds the sticker list for one category by listing every entry in that category's asset folder
 * and wrapping each in an AssetStickerItem, then serves the list by count and position. The
 * constructor does all the work, so every new set reads the asset directory again.
 */
package com.cv.collage.sticker.model;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.sticker.gesture.StickerType;

import java.util.ArrayList;
import java.util.List;

public class AssetStickerSet {
    private StickerType category;
    private List<AssetStickerItem> stickers;
    private Context context;

    public AssetStickerSet(Context context, StickerType category) {
        this.context = context;
        // With a null category the list is never created, so getCount and getItem must not be
        // called on such a set.
        if (category != null) {
            this.category = category;
            stickers = new ArrayList<>();
            // Every case falls through to default, so all categories are loaded the same way.
            switch (category) {
                case TEXT:
                case EMOJI:
                case GOGGLES:
                case FLOWER:
                case EMOJIS:
                default:
                    stickers.clear();
                    try {
                        String[] array = context.getAssets().list(category.getPath());
                        for (String name : array) {
                            // For a category path p and an entry a.png, the title is p_a.png and
                            // both the file and thumbnail paths are p/a.png.
                            AssetStickerItem item = createAssetSticker(context
                                    , category.getPath() + "_" + name
                                    , category.getPath() + "/" + name
                                    , category.getPath() + "/" + name
                                    , ImageSource.SourceType.ASSERT);
                            stickers.add(item);
                        }
                    } catch (Exception e) {
                        // A listing failure is logged and keeps whatever items were added before
                        // it, possibly none.
                        Crashlytics.logException(e);
                    }
                    break;
            }
        }
    }

    private AssetStickerItem createAssetSticker(Context context, String title, String path, String thumbPath, ImageSource.SourceType sourceType) {
        AssetStickerItem sticker = new AssetStickerItem();
        sticker.setContext(context);
        sticker.setTitle(title);
        sticker.setSourceType(sourceType);
        sticker.setFilePath(path);
        sticker.setThumbPath(thumbPath);
        sticker.setThumbType(sourceType);
        return sticker;
    }

    public int getCount() {
        return stickers.size();
    }

    /**
     * Positions outside 0 to getCount()-1 throw from the list.
     */
    public ImageSource getItem(int position) {
        return stickers.get(position);
    }
}
