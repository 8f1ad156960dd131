/*
 * Builds a fixed list of 65 color swatches by resolving color resources through the given Context
 * and wrapping each resolved ARGB int in a ColorItem. The class holds no state, and each call to
 * createMaterialPalette reads the resources afresh and returns a new list, so callers may change
 * their copy without affecting later calls. Colors come in hue groups, each ordered from its 400
 * shade to its darkest, and list order is simply the order of the add calls.
 */
package com.cv.collage.templates;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.cv.collage.R;
import com.cv.collage.draw.ColorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a static factory and caches nothing, so each call reflects the resources of whatever
 * Context is passed in.
 */
public class ColorPalette {

    /**
     * Returns a new ArrayList of 65 entries: ten hue groups of six shades (400 to 900) and one
     * yellow group of five (400 to 800). The Context must be non-null, since every entry is
     * resolved through it. Position in the list is fixed by call order, so inserting or removing a
     * line shifts the index of every color after it.
     */
    public static List<ColorItem> createMaterialPalette(Context context) {
        List<ColorItem> colorPalette = new ArrayList<>();

        // Indices 0 to 5; ContextCompat.getColor turns each resource ID into a packed ARGB int,
        // using the Context's theme where the platform supports it.
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.red_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.red_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.red_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.red_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.red_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.red_900)));

        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_purple_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_purple_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_purple_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_purple_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_purple_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_purple_900)));

        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_blue_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_blue_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_blue_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_blue_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_blue_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_blue_900)));

        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.green_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.green_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.green_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.green_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.green_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.green_900)));

        // The yellow group stops at 800 and holds five entries instead of six, so every later
        // group starts one index earlier than a six-per-group count would give; for example
        // deep_orange_400 sits at 24 + 5 = 29, not 30.
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.yellow_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.yellow_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.yellow_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.yellow_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.yellow_800)));

        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_orange_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_orange_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_orange_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_orange_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_orange_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.deep_orange_900)));

        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.blue_grey_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.blue_grey_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.blue_grey_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.blue_grey_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.blue_grey_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.blue_grey_900)));

        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.pink_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.pink_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.pink_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.pink_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.pink_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.pink_900)));

        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.indigo_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.indigo_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.indigo_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.indigo_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.indigo_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.indigo_900)));

        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_green_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_green_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_green_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_green_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_green_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.light_green_900)));

        // Last group, indices 59 to 64, which brings the list to its final size of 65.
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.purple_400)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.purple_500)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.purple_600)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.purple_700)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.purple_800)));
        colorPalette.add(new ColorItem(ContextCompat.getColor(context, R.color.purple_900)));

        // The list is handed back as a plain mutable ArrayList, not wrapped as unmodifiable;
        // because a fresh list is built per call, changes to it stay local to that caller.
        return colorPalette;
    }
}
