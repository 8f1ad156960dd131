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

    /** True once a purchase of the pro product was seen (stored as "IS_PREMIUM"). */
    public static boolean isPremium() {
        if (cachedPremium == null) {
            cachedPremium = AppConfig.getInstance().getPreferences().getBoolean("IS_PREMIUM", false);
        }
        return cachedPremium;
    }

    /** No switch turns ads off for every user; premium users are gated by isPremium(). */
    public static boolean areAdsDisabled() {
        return false;
    }

    /** Settings applied before each ad request: the ad network stand-in takes none. */
    public static void setupAdSettings() {
    }

    /** Whether the Play store app, which sells the pro product, is installed. */
    public static boolean isGooglePlayAvailable(android.content.Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether a network connection is up. */
    public static boolean isNetworkAvailable() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                AppConfig.getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Default grouping of the recent list: by day. */
    private static final String GROUP_BY_DAY = " strftime ('%Y-%m-%d', create_date) ";

    /**
     * The SQL expression that groups saved collages by day, month or year, as the group-by dialog
     * stored it under "RECENT_IMAGE_GROUPING".
     */
    public static String dateExpression() {
        return AppConfig.getInstance().getPreferenceStore().getString("RECENT_IMAGE_GROUPING", GROUP_BY_DAY);
    }

    /**
     * ORDER BY clause for the images of one group (stored under "RECENT_SORTING"), newest first
     * until the sort dialog says otherwise.
     */
    public static String imagesQuerySuffix() {
        return AppConfig.getInstance().getPreferenceStore().getString("RECENT_SORTING", " ORDER BY create_date DESC");
    }

    /**
     * ORDER BY clause for the groups themselves (stored under "RECENT_IMAGE_SORTING"); it sorts by
     * the selected_date alias, so it only fits the dates query.
     */
    public static String datesQuerySuffix() {
        return AppConfig.getInstance().getPreferenceStore().getString("RECENT_IMAGE_SORTING", " ORDER BY selected_date DESC");
    }

    /** Index of the stored grouping in the group-by dialog: 0 day, 1 month, 2 year. */
    public static int getGroupByIndex(android.content.Context context) {
        if (dateExpression().contains("%Y-%m-%d")) {
            return 0;
        }
        return dateExpression().contains("%Y-%m") ? 1 : 2;
    }

    /** Index of the stored order in the sort dialog: 0 ascending, 1 descending. */
    public static int getSortIndex(android.content.Context context) {
        return imagesQuerySuffix().contains("ASC") ? 0 : 1;
    }

    /**
     * Title of a date group: "2024-03-05" gives "5 March 2024", "2024-03" gives "March 2024" and a
     * year stays as it is. Text that does not parse is returned unchanged.
     */
    public static String formatDateTitle(String date) {
        String[] patterns = {"yyyy", "yyyy-MM", "yyyy-MM-dd"};
        String[] titles = {"yyyy", "MMMM yyyy", "d MMMM yyyy"};
        int index = Math.min(date.split("-").length, 3) - 1;
        try {
            java.util.Date parsed = new java.text.SimpleDateFormat(patterns[index], java.util.Locale.US).parse(date);
            return new java.text.SimpleDateFormat(titles[index], java.util.Locale.getDefault()).format(parsed);
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    /**
     * A stored creation time ("yyyy-MM-dd HH:mm:ss") as shown on a card, e.g. "5 Mar 2024 14:30".
     * Text that does not parse is returned unchanged.
     */
    public static String formatDate(String createDate) {
        try {
            java.util.Date parsed = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(createDate);
            return new java.text.SimpleDateFormat("d MMM yyyy HH:mm", java.util.Locale.getDefault()).format(parsed);
        } catch (java.text.ParseException e) {
            return createDate;
        }
    }

    /** A content URI for the file, through the app's FileProvider ("<package>.provider"). */
    private static android.net.Uri getFileUri(android.content.Context context, java.io.File file) {
        return android.support.v4.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Opens the image in a viewer app. With no viewer installed nothing opens and the failure is
     * logged.
     */
    public static void openImage(String path, android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(context, new java.io.File(path)), "image/*");
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Sends the images' files through the system chooser titled title: one image as ACTION_SEND,
     * several as ACTION_SEND_MULTIPLE.
     */
    public static void shareImages(android.content.Context context, java.util.List<com.cv.collage.items.ImageItem> images, String title) {
        java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<>();
        for (com.cv.collage.items.ImageItem image : images) {
            uris.add(getFileUri(context, new java.io.File(image.getPath())));
        }
        android.content.Intent intent = new android.content.Intent(uris.size() == 1
                ? android.content.Intent.ACTION_SEND : android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (uris.size() == 1) {
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
        }
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(android.content.Intent.createChooser(intent, title));
    }

    /** Removes the file's row from the MediaStore image table, so galleries stop listing it. */
    public static void removeFromMediaStore(String path) {
        AppConfig.getContext().getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                android.provider.MediaStore.Images.Media.DATA + " = ?", new String[]{path});
    }

    /** Deletes the editor's temporary images (the files CommonUtils.saveToCache wrote). */
    public static void clearCache() {
        CommonUtils.clearTempFiles();
    }

    /** Lets the app that takes the intent read the uri it carries. */
    public static void grantUriPermission(android.content.Context context, android.content.Intent intent, android.net.Uri uri) {
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
