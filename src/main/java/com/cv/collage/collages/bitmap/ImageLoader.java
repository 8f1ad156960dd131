/*
 * Decodes one Uri to a bitmap of the given size off the main thread through the shared
 * BitmapLoader, then releases that loader before passing the bitmap to the caller's callback.
 */
package com.cv.collage.collages.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cv.collage.collages.libs.image.BitmapCallback;

public class ImageLoader {
    public static void loadBitmapAsync(Context ctx, Uri uri, int size, final BitmapCallback callback) {
        BitmapLoader.init(ctx);
        BitmapLoader loader = BitmapLoader.getInstance();
        loader.setSource(ctx, uri, size);
        loader.setListener(new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bmp) {
                BitmapLoader.release();
                callback.onBitmapReady(bmp);
            }
        });
        loader.execute();
    }
}
