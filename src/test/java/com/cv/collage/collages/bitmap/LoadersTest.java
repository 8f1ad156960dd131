/*
 * Checks the bitmap loaders that deliver from worker threads: the multi-image thumbnail loader,
 * the async single-image loader, and BitmapLoader with its fallback. Each test writes a
 * solid-colour PNG with photo, starts a loader whose callback adds to a list, and waits in await
 * until that list fills. While waiting, await idles the main looper so posted callbacks can run.
 */
package com.cv.collage.collages.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.cv.collage.collages.libs.image.BitmapCallback;
import com.cv.collage.collages.libs.image.BitmapConsumer;
import com.cv.collage.collages.libs.image.BitmapLoader;
import com.cv.collage.collages.libs.image.CollageBitmapLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The native graphics runtime sets up its JNI class references on first use, and not
        // safely from two threads at once: do it on this thread before the loader threads start.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    /** Writes a w x h PNG of one colour and returns its path as the editor passes it (plain path). */
    static Uri photo(Context context, String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A lossless PNG keeps the colour exact, so tests can compare pixels with the Color
            // constant.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse(f.getPath());
    }

    /** Idles the main looper until the worker thread has delivered into the list. */
    static void await(List<?> results) throws InterruptedException {
        // The loop allows at most 500 rounds of 10 ms, about five seconds; each round idles the
        // main looper so callbacks posted from the worker are delivered. The size check fails if
        // nothing arrived in time.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }

    @Test
    public void templateThumbnailsAreFifteenSquaresWithPlaceholdersPastThePhotos() throws Exception {
        final List<List<Bitmap>> results = new ArrayList<>();
        Uri uri = photo(context, "a.png", 40, 20, Color.RED);
        MultiImageLoader.loadImages(context, Collections.singletonList(uri), 16, new CollageBitmapLoader.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(List<Bitmap> bitmaps) {
                results.add(bitmaps);
            }

            @Override
            public void onError() {
            }
        });
        await(results);
        List<Bitmap> bitmaps = results.get(0);
        // One photo yields 15 thumbnails, each a 16x16 square: the first made from the photo, the
        // rest placeholders.
        assertEquals(15, bitmaps.size());
        assertEquals(16, bitmaps.get(0).getWidth());
        assertEquals(16, bitmaps.get(14).getHeight());
        // The first thumbnail's centre is the photo's red, and position 1, past the single photo,
        // holds the placeholder colour.
        assertEquals(Color.RED, bitmaps.get(0).getPixel(8, 8));
        assertEquals(0xFFB0BEC5, bitmaps.get(1).getPixel(8, 8));
    }

    @Test
    public void singleLoadersDeliverOnTheMainThreadAndFallBackToThePlaceholder() throws Exception {
        final List<Bitmap> shared = new ArrayList<>();
        Uri uri = photo(context, "b.png", 30, 20, Color.BLUE);
        ImageLoader.loadBitmapAsync(context, uri, 100, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Asserting inside the callback checks that it runs on the main looper, which is
                // the looper await idles.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                shared.add(bitmap);
            }
        });
        await(shared);
        // A 30x20 image loaded with a limit of 100 comes back at its own 30-pixel width.
        assertEquals(30, shared.get(0).getWidth());
        assertEquals(Color.BLUE, shared.get(0).getPixel(5, 5));

        final List<Bitmap> single = new ArrayList<>();
        BitmapLoader loader = new BitmapLoader();
        // A null source with size 12 exercises the fallback, and a non-null 12-wide bitmap is
        // still delivered.
        loader.setSource(context, null, 12);
        loader.setListener(new BitmapConsumer() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                single.add(bitmap);
            }
        });
        loader.startLoad();
        await(single);
        assertNotNull(single.get(0));
        assertEquals(12, single.get(0).getWidth());
    }
}
