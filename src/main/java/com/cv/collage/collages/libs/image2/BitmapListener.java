/*
 * Single-method callback through which a Bitmap is handed to a listener.
 */
package com.cv.collage.collages.libs.image2;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapLoaded(Bitmap bmp);
}
