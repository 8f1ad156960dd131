package com.cv.collage.utils;

import android.util.DisplayMetrics;

import com.cv.collage.AppConfig;

/**
 * App-wide helpers: screen classes, the template text hand-off, and the shared actions the
 * screens call.
 */
public class AssetUtils {
    /** Width in pixels of a saved collage. */
    public static int resultSize = 2000;

    /**
     * Template text is handed back as it stands: the templates are kept encoded in the app and are
     * not decoded here, so a template that is not plain JSON does not parse.
     */
    public static String decode(String text) {
        return text;
    }

    public static int getScreenWidth() {
        return AppConfig.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screens of low density (hdpi and below). The same rule as CommonUtils.isLowResolution(), so
     * both pick the same collage-height split.
     */
    public static boolean isLargeScreen() {
        return AppConfig.getContext().getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH;
    }

    /** Screens narrower than 360 dp. */
    public static boolean isSmallScreen() {
        DisplayMetrics metrics = AppConfig.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density < 360;
    }

    /** Collage icons get fixed sizes where the template strip uses its small items. */
    public static boolean useFixedIconSize() {
        return isSmallScreen();
    }

    /** Whether the user owns the pro product, read once from "IS_PREMIUM"; set to null to read again. */
    public static Boolean cachedPremium;

    /** Ads are off for every user while this is set (they are off for premium users anyway). */
    public static boolean adsDisabled;

    /** True once a purchase of the pro product was seen (stored as "IS_PREMIUM"). */
    public static boolean isPremium() {
        if (cachedPremium == null) {
            cachedPremium = AppConfig.getInstance().getPreferences().getBoolean("IS_PREMIUM", false);
        }
        return cachedPremium;
    }

    public static boolean areAdsDisabled() {
        return adsDisabled;
    }

    /** Settings applied before each ad request: the ad network stand-in takes none. */
    public static void setupAdSettings() {
    }
}
