package com.cv.collage.utils;

import android.graphics.Color;

import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.mikepenz.iconics.b_2;
import com.mikepenz.iconics.c.a_2;

public class IconStyles {
    /**
     * Each factory builds a new b_2, so changing one result never affects another.
     */
    public static b_2 textIcon(a_2 icon) {
        return new b_2(AppConfig.getInstance()).a(icon).c(R.color.comonent_text_color).f(7).h(32);
    }
    private static float[] cache;

    public static b_2 smallIcon(a_2 icon) {
        return sizedIcon(icon, 24, 1);
    }
    /**
     * Unlike the other factories, the icon is passed to the constructor here rather than through
     * a().
     */
    public static b_2 sizedIcon(a_2 icon, int size, int shadow) {
        return new b_2(AppConfig.getInstance(), icon)
                .h(size)
                .f(shadow)
                .m(Color.GRAY)
                .s(1)
                .a(Color.WHITE);

    }
    public static b_2 whiteIcon(a_2 icon) {
        return new b_2(AppConfig.getInstance())
                .a(icon)
                .b(R.color.white)
                .f(5)
                .h(32);
    }

    public static b_2 accentIcon(a_2 icon) {
        return new b_2(AppConfig.getInstance())
                .a(icon)
                .b(R.color.icon_color)
                .f(5)
                .h(32);
    }

    /**
     * Same settings as whiteIcon.
     */
    public static b_2 lightIcon(a_2 icon) {
        return new b_2(AppConfig.getInstance())
                .a(icon)
                .b(R.color.white)
                .f(5)
                .h(32);
    }

    public static b_2 bigIcon(a_2 icon) {
        return new b_2(AppConfig.getInstance())
                .a(icon)
                .b(R.color.white)
                .f(8)
                .h(30);
    }


    public static b_2 iconWithColor(a_2 icon, int colorRes) {
        return new b_2(AppConfig.getInstance()).a(icon).b(colorRes).f(1).h(24);
    }

    public static b_2 spacedIcon(a_2 icon, int spacing) {
        return new b_2(AppConfig.getInstance()).a(icon).q(50).n(spacing).b(R.color.white).f(6).h(24);
    }

    public static b_2 sizedWhiteIcon(a_2 icon, int sizeDp) {
        return new b_2(AppConfig.getInstance()).a(icon).b(R.color.white).h(sizeDp);
    }

    public static b_2 greyIcon(a_2 icon, int sizeDp) {
        return new b_2(AppConfig.getInstance()).a(icon).b(R.color.grey_600).f(3).h(sizeDp);
    }

    public static b_2 colorSizedIcon(a_2 icon, int colorRes, int sizeDp) {
        return new b_2(AppConfig.getInstance()).a(icon).b(colorRes).f(3).h(sizeDp);
    }
}
