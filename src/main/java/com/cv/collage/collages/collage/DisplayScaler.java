package com.cv.collage.collages.collage;

import android.content.Context;
import android.graphics.RectF;

/**
 * Size of the current collage on screen and the unit conversions built on it. Templates are laid
 * out on a square of baseSize units; the collage box is the largest one of the template's aspect
 * (width over height) that fits the area given by setMaxSize.
 */
public class DisplayScaler {
    /** Template extent in template units. */
    public static final float baseSize = 1000f;

    private static DisplayScaler instance;
    // The collage area is kept across create calls, so every builder fits the same area.
    private static int maxWidth;
    private static int maxHeight;

    private float displayWidth;
    private float displayHeight;
    private float density;

    private DisplayScaler(Context context, float scaleWH) {
        density = context.getResources().getDisplayMetrics().density;
        int width = maxWidth;
        int height = maxHeight;
        // Without an area the collage is a square as wide as the screen.
        if (width <= 0 || height <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = width;
        }
        // A box wider than the area is limited by the width, any other by the height. For
        // example, 1080 x 1200 with scaleWH 0.8 gives 960 x 1200.
        if (width / (float) height < scaleWH) {
            displayWidth = width;
            displayHeight = width / scaleWH;
        } else {
            displayHeight = height;
            displayWidth = height * scaleWH;
        }
    }

    /**
     * Replaces the instance for a template of the given aspect.
     */
    public static DisplayScaler create(Context context, float scaleWH) {
        instance = new DisplayScaler(context, scaleWH);
        return instance;
    }

    public static DisplayScaler getInstance() {
        return instance;
    }

    /**
     * Sets the collage area in pixels for the instances created after this call.
     */
    public static void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    /** Template units to pixels: baseSize units span the collage width. */
    public float scaleDp(float value) {
        return value * displayWidth / baseSize;
    }

    /** Template units to pixels along the longer side, so baseSize units cross the whole box. */
    public float scale(float value) {
        return value * Math.max(displayWidth, displayHeight) / baseSize;
    }

    /** Template units to pixels for a square of the given size, as thumbnails use. */
    public float scaleToBase(float value, int pixels) {
        return value * pixels / baseSize;
    }

    /** value * to / from, e.g. 10 from a 540 px view to a 1080 px output gives 20. */
    public static float scaleValue(float value, float to, float from) {
        return value * to / from;
    }

    /** Scales all four edges in place, about the origin. */
    public void scaleRect(RectF rect, float scaleX, float scaleY) {
        rect.left *= scaleX;
        rect.right *= scaleX;
        rect.top *= scaleY;
        rect.bottom *= scaleY;
    }

    public float multiply(float value, float scale) {
        return value * scale;
    }

    /** Smallest size, 20 dp, a cell keeps while its borders are dragged. */
    public float getMinCellSize() {
        return toPixels(20f);
    }

    public float getDisplayWidth() {
        return displayWidth;
    }

    public float getDisplayHeight() {
        return displayHeight;
    }

    /** dp to pixels. */
    public float toPixels(float dp) {
        return dp * density;
    }
}
