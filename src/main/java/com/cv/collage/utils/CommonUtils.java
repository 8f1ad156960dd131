package com.cv.collage.utils;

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
}
