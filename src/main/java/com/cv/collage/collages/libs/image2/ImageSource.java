/*
 * Describes one selectable image item (title, tag and selection flag) and decodes its full image
 * and its thumbnail on demand. loadBitmap picks the decoder from sourceType, and loadThumbnail
 * picks it from thumbType, so the two can come from different places. Resource and asset decoding
 * go through the context's Resources, so setContext must be called before either load.
 */
package com.cv.collage.collages.libs.image2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cv.collage.collages.libs.image.BitmapHelper;

public class ImageSource {

    protected Context context;
    protected Boolean enabled = false;
    /**
     * -1 means no resource id; loadBitmap treats -1 together with a null filePath as nothing to
     * load.
     */
    protected int resId = -1;
    private boolean loading = false;
    private boolean failed = false;
    private String title;
    private boolean selected = false;
    private String tag;

    private int sampleSize = 0;

    public void setSelected(boolean Selected) {
        this.selected = Selected;
    }

    public Boolean getSelected() {
        return this.selected;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public void setSampleSize(int size) {
        this.sampleSize = size;
    }

    public enum SourceType {
        RES,
        ASSERT,
        FILTERED,
        ONLINE,
        CACHE,
        COLOR
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null until setContext is called, and that null is what the decode helpers then
     * receive.
     */
    public Resources getResources() {
        if (context != null)
            return context.getResources();
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String _value) {
        filePath = _value;
    }

    protected SourceType sourceType;

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType _value) {
        sourceType = _value;
    }

    private Bitmap bitmap;

    public Bitmap loadBitmap() {
        // Returns null only when both filePath and resId are unset; otherwise sourceType alone
        // decides which of the two is used.
        if (filePath == null && resId == -1)
            return null;
        // RES and ASSERT decode again on every call. FILTERED, ONLINE, CACHE, COLOR or a null type
        // all return the bitmap field as it stands.
        if (sourceType == SourceType.RES)
            return BitmapHelper.decodeResource(getResources(), resId);
        else if (sourceType == SourceType.ASSERT)
            return BitmapHelper.decodeAsset(getResources(), filePath);
        else
            return bitmap;
    }

    protected SourceType thumbType;

    public SourceType getThumbType() {
        return thumbType;
    }

    public void setThumbType(SourceType thumbType) {
        this.thumbType = thumbType;
    }

    protected String thumbPath;
    private int thumbResId;

    public void setThumbPath(String filePath) {
        thumbPath = filePath;
    }

    public Bitmap loadThumbnail() {
        // A missing thumbnail type yields no thumbnail; it does not fall back to the main image.
        if (thumbType == null)
            return null;
        if (thumbType == SourceType.RES)
            return BitmapHelper.decodeResource(getResources(), thumbResId);
        else if (thumbType == SourceType.ASSERT)
            return BitmapHelper.decodeAsset(getResources(), thumbPath);
        else if (thumbType == SourceType.CACHE) {
            // The decoder rounds inSampleSize 3 down to 2, so a 1200x800 file decodes to about
            // 600x400.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;

            // CACHE thumbnails are decoded from filePath, not from thumbPath.
            return BitmapFactory.decodeFile(getFilePath(), options);
        }

        // FILTERED, ONLINE and COLOR thumbnail types yield null.
        return null;
    }

    /**
     * The name is the title; an item without a title has no name to show.
     */
    public boolean hasName() {
        return title != null;
    }

    public String getName() {
        return title;
    }
}
