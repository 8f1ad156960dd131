/*
 * Sticker image source tagged with a category, used as the tab entry for each sticker group. Full
 * images are decoded with a sample size picked from the device's per-app memory class, and asset
 * thumbnails are decoded directly.
 */
package com.cv.collage.sticker.model;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.collages.libs.image.BitmapHelper;
import com.cv.collage.sticker.gesture.StickerType;

public class StickerItem extends ImageSource {
    private StickerType category;

    public StickerType getCategory() {
        return category;
    }

    public void setCategory(StickerType category) {
        this.category = category;
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap = null;
        // The memory lookup runs before any branch, so context must be set even for online
        // stickers.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        // memoryClass is the app heap limit in megabytes. At 64 or less, asset decodes are halved,
        // so a 512x512 image loads as 256x256; at 128 it loads at full size.
        boolean lowMemory = memoryClass <= 64;

        if (getThumbType() == SourceType.ONLINE) {
            return super.loadBitmap();
        } else if (getThumbType() == SourceType.CACHE) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getFilePath(), options);
        } else {
            bitmap = BitmapHelper.decodeAssetSampled(getResources(), getFilePath(), lowMemory ? 2 : 1);
        }
        return bitmap;
    }

    @Override
    public Bitmap loadThumbnail() {
        if (thumbType == SourceType.ASSERT) {
            // Asset thumbnails decode thumbPath at full size, while loadBitmap uses the file path.
            return BitmapHelper.decodeAsset(getResources(), thumbPath);
        }
        return super.loadThumbnail();
    }
}
