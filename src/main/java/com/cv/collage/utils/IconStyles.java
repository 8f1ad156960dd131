/*
 * Static factories that build IconicsDrawable icons using the application instance from AppConfig
 * as context. Each preset fixes a color, a padding and a size in dp for one kind of use.
 */
package com.cv.collage.utils;

import android.graphics.Color;

import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public class IconStyles {
    /**
     * Each factory builds a new IconicsDrawable, so changing one result never affects another.
     */
    public static IconicsDrawable textIcon(IIcon icon) {
        // colorListRes takes a color state list, so the glyph color follows the view's state.
        return new IconicsDrawable(AppConfig.getInstance()).icon(icon).colorListRes(R.color.comonent_text_color).paddingDp(7).sizeDp(32);
    }
    private static float[] cache;

    /**
     * Gives a 24 dp white glyph with a 1 dp gray contour and 1 dp of padding.
     */
    public static IconicsDrawable smallIcon(IIcon icon) {
        return sizedIcon(icon, 24, 1);
    }
    /**
     * Unlike the other factories, the icon is passed to the constructor here rather than through
     * icon().
     */
    public static IconicsDrawable sizedIcon(IIcon icon, int size, int shadow) {
        // The shadow argument is applied as padding in dp around the outlined white glyph.
        return new IconicsDrawable(AppConfig.getInstance(), icon)
                .sizeDp(size)
                .paddingDp(shadow)
                .contourColor(Color.GRAY)
                .contourWidthDp(1)
                .color(Color.WHITE);

    }
    public static IconicsDrawable whiteIcon(IIcon icon) {
        return new IconicsDrawable(AppConfig.getInstance())
                .icon(icon)
                .colorRes(R.color.white)
                .paddingDp(5)
                .sizeDp(32);
    }

    public static IconicsDrawable accentIcon(IIcon icon) {
        return new IconicsDrawable(AppConfig.getInstance())
                .icon(icon)
                .colorRes(R.color.icon_color)
                .paddingDp(5)
                .sizeDp(32);
    }

    /**
     * Uses the same color, padding and size as whiteIcon.
     */
    public static IconicsDrawable lightIcon(IIcon icon) {
        return new IconicsDrawable(AppConfig.getInstance())
                .icon(icon)
                .colorRes(R.color.white)
                .paddingDp(5)
                .sizeDp(32);
    }

    public static IconicsDrawable bigIcon(IIcon icon) {
        return new IconicsDrawable(AppConfig.getInstance())
                .icon(icon)
                .colorRes(R.color.white)
                .paddingDp(8)
                .sizeDp(30);
    }


    /**
     * colorRes expects a color resource id, not a color value; the same holds in the factories
     * below.
     */
    public static IconicsDrawable iconWithColor(IIcon icon, int colorRes) {
        return new IconicsDrawable(AppConfig.getInstance()).icon(icon).colorRes(colorRes).paddingDp(1).sizeDp(24);
    }

    /**
     * The spacing argument is used as a color resource id for the background, which is drawn with
     * rounded corners behind a white glyph.
     */
    public static IconicsDrawable spacedIcon(IIcon icon, int spacing) {
        return new IconicsDrawable(AppConfig.getInstance()).icon(icon).roundedCornersDp(50).backgroundColorRes(spacing).colorRes(R.color.white).paddingDp(6).sizeDp(24);
    }

    public static IconicsDrawable sizedWhiteIcon(IIcon icon, int sizeDp) {
        return new IconicsDrawable(AppConfig.getInstance()).icon(icon).colorRes(R.color.white).sizeDp(sizeDp);
    }

    public static IconicsDrawable greyIcon(IIcon icon, int sizeDp) {
        return new IconicsDrawable(AppConfig.getInstance()).icon(icon).colorRes(R.color.grey_600).paddingDp(3).sizeDp(sizeDp);
    }

    public static IconicsDrawable colorSizedIcon(IIcon icon, int colorRes, int sizeDp) {
        return new IconicsDrawable(AppConfig.getInstance()).icon(icon).colorRes(colorRes).paddingDp(3).sizeDp(sizeDp);
    }
}
