/*
 * Extends FilterCallback with a hook that gets the filtered Bitmap earlier.
 */
package com.cv.collage.filter.callback;

import android.graphics.Bitmap;

public interface ProgressFilterCallback extends FilterCallback {
    void onFilterProgress(Bitmap resultBitmap);
}
