/*
 * Image source for stickers stored as app assets, cached files or resources, deciding for each
 * type how to decode the full image and the thumbnail. loadBitmap and loadThumbnail branch on the
 * types set by the sticker sets and fall back to ImageSource for other types. Both use
 * downsampling so large sticker images take less memory.
 */
package com.cv.collage.sticker.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.collages.libs.image.BitmapHelper;

import java.io.IOException;
import java.io.InputStream;

public class AssetStickerItem extends ImageSource {

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap = null;
        // The branch is chosen by the thumbnail type; AssetStickerSet sets the thumbnail and
        // source types to the same value.
        if (getThumbType() == SourceType.ONLINE) {
            return super.loadBitmap();
        } else if (getThumbType() == SourceType.CACHE) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // BitmapFactory rounds a sample size of 3 down to 2, so a 900x600 cached file decodes
            // to about 450x300.
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Only this final false value takes effect, so the decode call returns pixels rather
            // than just bounds.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getFilePath(), options);
        } else {
            // Every other type, including ASSERT, treats the file path as an asset name and halves
            // both dimensions.
            bitmap = loadAssetBitmap(getResources(), getFilePath(), 2);
        }
        return bitmap;
    }

    @Override
    public Bitmap loadThumbnail() {
        // Without a thumbnail type, no thumbnail is produced.
        if (thumbType == null) return null;
        if (thumbType == SourceType.RES) {
            return BitmapHelper.decodeResource(getResources(), resId);
        } else if (thumbType == SourceType.ASSERT) {
            // Sample size 1 decodes the asset thumbnail at full size.
            return BitmapHelper.decodeAssetSampled(getResources(), thumbPath, 1);
        } else if (sourceType == SourceType.CACHE) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getFilePath(), options);
        } else {
            return super.loadThumbnail();
        }
    }

    /**
     * Decodes an asset at 1/density of its size and requests 2-byte ARGB_4444 pixels; for example,
     * an 800x800 asset with density 2 gives 400x400, about 320,000 bytes. A missing asset is
     * logged and yields null.
     */
    public Bitmap loadAssetBitmap(Resources res, String fileName, int density) {
        Bitmap bitmap = null;
        try {
            InputStream stream = res.getAssets().open(fileName);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inSampleSize = density;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        return bitmap;
    }
}
