/*
 * Receiver for a single Bitmap once it is ready.
 */
package com.cv.collage.collages.libs.image;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapReady( Bitmap bitmap );
}
