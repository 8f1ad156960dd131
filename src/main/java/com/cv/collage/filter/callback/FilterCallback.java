/*
 * Receives the finished Bitmap once a filter run completes.
 */
package com.cv.collage.filter.callback;

import android.graphics.Bitmap;

public interface FilterCallback {
    void onFilterDone(Bitmap resultBitmap);
}
