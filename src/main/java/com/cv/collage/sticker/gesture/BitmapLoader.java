package com.cv.collage.sticker.gesture;

import android.graphics.Bitmap;

import com.cv.collage.collages.libs.image2.ImageSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared cache of the thumbnails shown in the sticker grids, so a cell that scrolls back into view
 * is not decoded again. Entries are keyed by the source's title.
 */
public class BitmapLoader {
    private static BitmapLoader instance;
    private final Map<String, Bitmap> cache = new HashMap<>();

    public static synchronized BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * Decodes the source's thumbnail on first use and returns the cached bitmap afterwards.
     */
    public Bitmap loadThumbnail(ImageSource src) {
        Bitmap bitmap = cache.get(src.getTitle());
        if (bitmap == null) {
            bitmap = src.loadThumbnail();
            cache.put(src.getTitle(), bitmap);
        }
        return bitmap;
    }

    /**
     * Drops every cached thumbnail. The bitmaps are not recycled: a grid being torn down may still
     * hold them.
     */
    public void release() {
        cache.clear();
    }
}
