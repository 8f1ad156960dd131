/*
 * Loads and resizes bitmaps for the collage code. loadThumbnail fetches a file through Picasso,
 * centre-cropped to dimensions shrunk by sampledWidth and sampledHeight, or fetches the default
 * collage icon when no Uri is given. loadResourceBitmap decodes a sampled raw resource and passes
 * it through rotateAndScale. centerCrop is a standalone crop-and-scale into a new bitmap. Both
 * loaders return null on failure.
 */
package com.cv.collage.collages.libs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;

public class BitmapUtils {

    private static Bitmap cachedBitmap;

    @SuppressWarnings("SuspiciousNameCombination")
    public static Bitmap loadThumbnail(Context context, Uri uri, int size) {
        Bitmap bitmap = null;

        try {
            if (uri != null)
                bitmap = Picasso.get().load(new File(uri.toString()))
                        .centerCrop().resize(sampledWidth(uri, size), sampledHeight(uri, size)).get();
            else {
                bitmap = Picasso.get().load(R.drawable.default_collage_icon)
                        .centerCrop().resize(size, size).get();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return bitmap;
    }

    public static Bitmap loadResourceBitmap(Context context, int resourceId, int size) {
        int sDefaultSize = size;

        BitmapFactory.Options opts = BitmapHelper.readBounds(context.getResources(), resourceId);

        Bitmap bitmap = null;

        try {
            InputStream is = context.getResources().openRawResource(resourceId);

            Bitmap decoded = BitmapHelper.decodeSampled(is, opts, sDefaultSize, sDefaultSize);
            is.close();

            // Rotation is fixed at 0, so rotateAndScale only scales.
            int exifRotation = 0;

            bitmap = rotateAndScale(decoded, exifRotation, sDefaultSize);
        } catch (Exception e) {
            // any failure while decoding or scaling yields null
        }

        return bitmap;

    }

    /**
     * Scales the bitmap so its longer side is at most size, keeping the aspect ratio. For example,
     * 1200x800 with size 600 becomes 600x400, and 800x1200 becomes 400x600; smaller images keep
     * their size. A rotation of 0 or -1 skips rotating. The input is recycled whenever a new
     * bitmap is produced, so callers must use only the returned one.
     */
    protected static Bitmap rotateAndScale(Bitmap bitmap, int rotation, int size) {
        int targetSize = size;

        if (rotation != -1 && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, bitmap.getWidth(), bitmap.getHeight());

            Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bmp != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmap = bmp;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (bitmap != null) {
            int currentSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (currentSize >= targetSize) {

                float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

                if (aspectRatio > 1) {
                    width = width > targetSize ? targetSize : width;
                    height = (int) ((float) width / aspectRatio);
                } else {
                    height = height > targetSize ? targetSize : height;
                    width = (int) ((float) height * aspectRatio);
                }
            }
        }

        Bitmap newBitmap = null;

        try {
            // On OutOfMemoryError the scale is retried at 90%, 80% and then 60% of the target; for
            // example, 600x400 falls back to 540x360, 480x320 and 360x240. If all of these fail,
            // the unscaled bitmap is returned.
            newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            try {
                newBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float) width * 0.9f), (int) ((float) height * 0.9f), true);
            } catch (OutOfMemoryError e2) {
                try {
                    newBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float) width * 0.8f), (int) ((float) height * 0.8f), true);
                } catch (OutOfMemoryError e3) {
                    try {
                        newBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float) width * 0.6f), (int) ((float) height * 0.6f), true);
                    } catch (OutOfMemoryError e4) {
                        newBitmap = bitmap;
                    }
                }
            }
        }
        Log.v("t", String.valueOf(newBitmap.getWidth()) + String.valueOf(newBitmap.getHeight()));
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }

        bitmap = newBitmap;
        return bitmap;
    }

    /**
     * Cuts a centred region matching the output aspect ratio and scales it into a new ARGB_8888
     * bitmap; for example, 1000x500 to 200x200 keeps columns 250 to 750. The original is not
     * recycled, and invalid input or sizes return it unchanged.
     */
    public static Bitmap centerCrop(Bitmap originalBitmap, int outWidth, int outHeight) {
        int originalWidth;
        int originalHeight;
        Rect croprect;
        float targetRatio;
        float bitmapRatio;
        Bitmap outBitmap;
        Paint paint;

        if (originalBitmap == null || originalBitmap.isRecycled() || outWidth <= 0 || outHeight <= 0) {
            return originalBitmap;
        }

        originalWidth = originalBitmap.getWidth();
        originalHeight = originalBitmap.getHeight();
        targetRatio = (float) outWidth / (float) outHeight;
        bitmapRatio = (float) originalWidth / (float) originalHeight;

        croprect = new Rect(0, 0, originalWidth, originalHeight);
        if (targetRatio > bitmapRatio) {
            int newHeight = (int) ((float) originalWidth * (1 / targetRatio));

            croprect.top = (originalHeight - newHeight) / 2;
            croprect.bottom = croprect.top + newHeight;

        } else if (targetRatio < bitmapRatio) {
            int newWidth = (int) ((float) originalHeight * targetRatio);

            croprect.left = (originalWidth - newWidth) / 2;
            croprect.right = croprect.left + newWidth;
        }

        outBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        paint = new Paint();

        new Canvas(outBitmap).drawBitmap(originalBitmap, croprect, new Rect(0, 0, outWidth, outHeight), paint);

        return outBitmap;
    }

    /**
     * Reads only the bounds and divides the height by sampleSizeFor; for example, both 3000 and
     * 2000 become 1000. On any exception it falls back to size.
     */
    public static int sampledHeight(Uri uri, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), options);

            int val = options.outHeight;
            return val / sampleSizeFor(val);
        } catch (Exception e) {
            return size;
        }
    }

    /**
     * Works like sampledHeight but for the width. Each side gets its own divisor, so 3000x2000
     * yields 1000x1000 and the aspect ratio changes, which the centre crop in loadThumbnail
     * absorbs.
     */
    public static int sampledWidth(Uri uri, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), options);

            int val = options.outWidth;
            return val / sampleSizeFor(val);
        } catch (Exception e) {
            return size;
        }
    }

    /**
     * Values above 2500 are divided by 3, values above 1400 by 2, and everything else by 1.
     */
    public static int sampleSizeFor(int value) {
        int sampleSize = 1;

        if (value > 2500) {
            sampleSize = 3;
        } else if (value > 1400) {
            sampleSize = 2;
        }

        return sampleSize;
    }

}
