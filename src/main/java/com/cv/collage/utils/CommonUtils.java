package com.cv.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.AppConfig;
import com.cv.collage.model.ImageItem;
import com.cv.collage.storage.ImageDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the collage editor: screen class and the files it writes.
 */
public class CommonUtils {

    public static int getScreenWidth() {
        return AssetUtils.getScreenWidth();
    }

    /** The same rule as AssetUtils.isLargeScreen(). */
    public static boolean isLowResolution() {
        return AssetUtils.isLargeScreen();
    }

    /**
     * Folder of the editor's temporary images (the blurred background thumbnails), in the cache.
     */
    public static File getTempFolder() {
        File folder = new File(AppConfig.getContext().getCacheDir(), "temp");
        folder.mkdirs();
        return folder;
    }

    /**
     * Writes the bitmap as a JPEG under a new name in the temp folder and returns the file. A null
     * bitmap, or one that fails to write, still gets its file name back, with no file behind it.
     */
    public static File saveToCache(Bitmap bitmap) {
        File file = new File(getTempFolder(), "temp_" + System.nanoTime() + ".jpg");
        if (bitmap != null && !bitmap.isRecycled()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }
        return file;
    }

    /**
     * Deletes every file saveToCache wrote.
     */
    public static void clearTempFiles() {
        File[] files = getTempFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Id of a collage about to be saved: the time in milliseconds, which also dates it.
     */
    public static long createImageId() {
        return System.currentTimeMillis();
    }

    /**
     * Writes the collage as a JPEG named after its id into the app's pictures folder (which the
     * FileProvider shares), records it in ImageDbHelper for the recent list and tells the media
     * store about the file.
     */
    public static void saveBitmap(Bitmap bitmap, long id) throws IOException {
        Context context = AppConfig.getContext();
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = context.getFilesDir();
        }
        folder.mkdirs();
        String name = "collage_" + id + ".jpg";
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ImageItem item = new ImageItem();
        item.setId(id);
        item.setName(name);
        item.setPath(file.getPath());
        item.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(id)));
        ImageDbHelper.getInstance(context).insertImage(item);
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
    }
}
