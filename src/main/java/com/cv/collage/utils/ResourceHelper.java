/*
 * Static shortcuts that resolve string and color resource ids through the application-wide
 * AppConfig instance, so callers need no Context.
 */
package com.cv.collage.utils;

import com.cv.collage.AppConfig;

public class ResourceHelper {

    public static String getString(int resId) {
        return AppConfig.getInstance().getString(resId);
    }

    public static int getColor(int resId) {
        return android.support.v4.content.ContextCompat.getColor(AppConfig.getInstance().getBaseContext(), resId);
    }


}
