/*
 * Starts loading a list of Uris at one target size with a new CollageBitmapLoader per call,
 * setting the listener before loading starts.
 */
package com.cv.collage.collages.bitmap;

import android.content.Context;
import android.net.Uri;

import com.cv.collage.collages.libs.image.CollageBitmapLoader;

import java.util.List;

public class MultiImageLoader {
    public static void loadImages(Context ctx, List<Uri> uris, int size, CollageBitmapLoader.Listener listener) {
        CollageBitmapLoader loader = new CollageBitmapLoader(ctx, uris, size);
        loader.setListener(listener);
        loader.startLoad();
    }
}
