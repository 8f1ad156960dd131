/*
 * Synchronously decodes a file into a square size by size thumbnail with Picasso, cropping from
 * the centre; any failure is logged to Crashlytics and yields null.
 */
package com.cv.collage.collages.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;

public class BitmapDecoder {
    public static Bitmap decodeThumbnail(Context ctx, Uri uri, int size) {
        try {
            // Picasso's get() blocks until the image is ready, so call this off the main thread.
            return Picasso.get()
                .load(new File(uri.toString()))
                .centerCrop()
                .resize(size, size)
                .get();

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return null;
    }
}
