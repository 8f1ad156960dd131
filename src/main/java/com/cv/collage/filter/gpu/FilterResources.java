/*
 * Builds two-input GPUImage filters from raw resources that store an image as Base64 text.
 * readRawText reads the resource into a String, decodeRawBitmap turns that text into a Bitmap, and
 * loadFilter attaches the Bitmap as the filter's second input. Resources are read through
 * AppConfig's global Context.
 */
package com.cv.collage.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.AppConfig;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class FilterResources {

    /**
     * Never throws. Any Exception while instantiating or decoding is logged to Crashlytics, and a
     * plain GPUImageFilter is returned instead. The filter class needs an accessible no-arg
     * constructor.
     */
    public static GPUImageFilter loadFilter(
            Context context, int drawable, Class<? extends GPUImageTwoInputFilter> filter) {
        // Plain filter returned whenever the requested one cannot be built.
        GPUImageFilter fallback = new GPUImageFilter();
        try {
            // Instantiation comes first, so a class that cannot be built is reported before any
            // resource is read.
            GPUImageFilter result = filter.newInstance();

            Bitmap bitmap = decodeRawBitmap(drawable);
            // BitmapFactory returns null when the decoded bytes are not a supported image; this
            // path returns the fallback without logging.
            if (bitmap == null) {
                return fallback;
            }

            ((GPUImageTwoInputFilter) result).setBitmap(bitmap);

            return result;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return fallback;
        }
    }

    public static Bitmap decodeRawBitmap(int resourceID) {
        String base64 = readRawText(resourceID);
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which loadFilter
        // catches and logs.
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public static String readRawText(int id) {
        InputStream inputStream = AppConfig.getContext().getResources().openRawResource(id);
        byte[] buffer = {};
        try {
            // available() is taken as the size of the whole resource, and the bytes become text in
            // the platform default charset.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException e) {
            // If available() itself throws, buffer is still the empty array and an empty string is
            // returned.
            return new String(buffer);
        }
    }
}
