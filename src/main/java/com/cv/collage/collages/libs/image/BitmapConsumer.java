/*
 * Receiver that BitmapLoader hands its decoded Bitmap to, on the handler's thread.
 */
package com.cv.collage.collages.libs.image;

import android.graphics.Bitmap;

public interface BitmapConsumer {
	public void onBitmapLoaded(Bitmap bitmap);
}
