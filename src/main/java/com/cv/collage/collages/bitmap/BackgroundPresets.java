/*
 * Supplies the fixed catalogue of collage backgrounds as lists of BgImageItem, one static method
 * per category. Each method builds a fresh ArrayList with new items on every call, so a caller may
 * reorder or trim its copy without affecting later calls. Image entries pair a name string with a
 * relative path under backgrounds/ and a category, while colour entries pass a colour int in place
 * of the path. List order is insertion order, so the first item added is index 0 wherever the list
 * is shown. No state is kept between calls.
 */
package com.cv.collage.collages.bitmap;

import android.graphics.Color;

import com.cv.collage.collages.ui.FilterCategory;
import com.cv.collage.collages.backgrounds.BgImageItem;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so nothing has to be created or initialised before use.
 */
public class BackgroundPresets {
    /**
     * Returns a single texture entry whose path is the same file as Night 6 in
     * getNightBackgrounds, while its name and category differ.
     */
    public static ArrayList<BgImageItem> getTextureBackgrounds() {
        ArrayList<BgImageItem> items = new ArrayList<>();
        // Arguments are, in order, a name string, a path and the category that groups the entry.
        items.add(new BgImageItem("bg_blur", "backgrounds/night/night_06.jpg", FilterCategory.TEXTURE));
        return items;
    }

    /**
     * Returns eleven interior entries whose name numbers match their two-digit file numbers, so
     * Interior 10 uses interior_10.jpg.
     */
    public static ArrayList<BgImageItem> getInteriorBackgrounds() {
        ArrayList<BgImageItem> items = new ArrayList<>();
        // File numbers are zero-padded to two digits while names are not, so Interior 1 pairs with
        // interior_01.jpg.
        items.add(new BgImageItem("Interior 1", "backgrounds/interior/interior_01.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 2", "backgrounds/interior/interior_02.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 3", "backgrounds/interior/interior_03.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 4", "backgrounds/interior/interior_04.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 5", "backgrounds/interior/interior_05.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 6", "backgrounds/interior/interior_06.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 7", "backgrounds/interior/interior_07.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 8", "backgrounds/interior/interior_08.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 9", "backgrounds/interior/interior_09.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 10", "backgrounds/interior/interior_10.jpg", FilterCategory.INTERIOR));
        items.add(new BgImageItem("Interior 11", "backgrounds/interior/interior_11.jpg", FilterCategory.INTERIOR));
        // No reference to the list is kept here, so the caller owns it outright.
        return items;
    }

    /**
     * Returns eight art entries, art_01 through art_08, in numeric order.
     */
    public static ArrayList<BgImageItem> getArtBackgrounds() {
        ArrayList<BgImageItem> items = new ArrayList<>();
        items.add(new BgImageItem("Art 1", "backgrounds/art/art_01.jpg", FilterCategory.ART));
        items.add(new BgImageItem("Art 2", "backgrounds/art/art_02.jpg", FilterCategory.ART));
        items.add(new BgImageItem("Art 3", "backgrounds/art/art_03.jpg", FilterCategory.ART));
        items.add(new BgImageItem("Art 4", "backgrounds/art/art_04.jpg", FilterCategory.ART));
        items.add(new BgImageItem("Art 5", "backgrounds/art/art_05.jpg", FilterCategory.ART));
        items.add(new BgImageItem("Art 6", "backgrounds/art/art_06.jpg", FilterCategory.ART));
        items.add(new BgImageItem("Art 7", "backgrounds/art/art_07.jpg", FilterCategory.ART));
        items.add(new BgImageItem("Art 8", "backgrounds/art/art_08.jpg", FilterCategory.ART));
        return items;
    }

    /**
     * Returns eleven night entries, night_01 to night_11 in order; night_06 is also the path of
     * the texture entry, so a change to that file shows in both categories.
     */
    public static ArrayList<BgImageItem> getNightBackgrounds() {
        ArrayList<BgImageItem> items = new ArrayList<>();
        items.add(new BgImageItem("Night 1", "backgrounds/night/night_01.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 2", "backgrounds/night/night_02.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 3", "backgrounds/night/night_03.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 4", "backgrounds/night/night_04.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 5", "backgrounds/night/night_05.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 6", "backgrounds/night/night_06.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 7", "backgrounds/night/night_07.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 8", "backgrounds/night/night_08.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 9", "backgrounds/night/night_09.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 10", "backgrounds/night/night_10.jpg", FilterCategory.NIGHT));
        items.add(new BgImageItem("Night 11", "backgrounds/night/night_11.jpg", FilterCategory.NIGHT));
        return items;
    }

    /**
     * Returns sixteen nature entries, the longest image list here; list index i holds nature
     * number i + 1, so index 0 is Nature 1 with nature_01.jpg and index 15 is Nature 16 with
     * nature_16.jpg.
     */
    public static ArrayList<BgImageItem> getNatureBackgrounds() {
        ArrayList<BgImageItem> items = new ArrayList<>();
        items.add(new BgImageItem("Nature 1", "backgrounds/nature/nature_01.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 2", "backgrounds/nature/nature_02.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 3", "backgrounds/nature/nature_03.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 4", "backgrounds/nature/nature_04.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 5", "backgrounds/nature/nature_05.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 6", "backgrounds/nature/nature_06.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 7", "backgrounds/nature/nature_07.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 8", "backgrounds/nature/nature_08.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 9", "backgrounds/nature/nature_09.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 10", "backgrounds/nature/nature_10.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 11", "backgrounds/nature/nature_11.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 12", "backgrounds/nature/nature_12.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 13", "backgrounds/nature/nature_13.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 14", "backgrounds/nature/nature_14.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 15", "backgrounds/nature/nature_15.jpg", FilterCategory.NATURE));
        items.add(new BgImageItem("Nature 16", "backgrounds/nature/nature_16.jpg", FilterCategory.NATURE));
        return items;
    }

    /**
     * Returns thirteen light entries, light_01 to light_13, with names and file numbers matching.
     */
    public static ArrayList<BgImageItem> getLightBackgrounds() {
        ArrayList<BgImageItem> items = new ArrayList<>();
        items.add(new BgImageItem("Light 1", "backgrounds/light/light_01.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 2", "backgrounds/light/light_02.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 3", "backgrounds/light/light_03.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 4", "backgrounds/light/light_04.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 5", "backgrounds/light/light_05.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 6", "backgrounds/light/light_06.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 7", "backgrounds/light/light_07.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 8", "backgrounds/light/light_08.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 9", "backgrounds/light/light_09.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 10", "backgrounds/light/light_10.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 11", "backgrounds/light/light_11.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 12", "backgrounds/light/light_12.jpg", FilterCategory.LIGHT));
        items.add(new BgImageItem("Light 13", "backgrounds/light/light_13.jpg", FilterCategory.LIGHT));
        return items;
    }

    /**
     * Returns ten flower entries whose name numbers do not match their file numbers: the file
     * numbers skip 01 and 03, so a path cannot be built from the name.
     */
    public static ArrayList<BgImageItem> getFlowerBackgrounds() {
        ArrayList<BgImageItem> items = new ArrayList<>();
        // Mapping: Flower 1 uses flowers_02 and Flower 2 uses flowers_04, and from Flower 3 on the
        // file number is the name number plus two, so Flower 10 uses flowers_12; the folder is
        // flowers while the category is FLOWER.
        items.add(new BgImageItem("Flower 1", "backgrounds/flowers/flowers_02.jpg", FilterCategory.FLOWER));
        items.add(new BgImageItem("Flower 2", "backgrounds/flowers/flowers_04.jpg", FilterCategory.FLOWER));
        items.add(new BgImageItem("Flower 3", "backgrounds/flowers/flowers_05.jpg", FilterCategory.FLOWER));
        items.add(new BgImageItem("Flower 4", "backgrounds/flowers/flowers_06.jpg", FilterCategory.FLOWER));
        items.add(new BgImageItem("Flower 5", "backgrounds/flowers/flowers_07.jpg", FilterCategory.FLOWER));
        items.add(new BgImageItem("Flower 6", "backgrounds/flowers/flowers_08.jpg", FilterCategory.FLOWER));
        items.add(new BgImageItem("Flower 7", "backgrounds/flowers/flowers_09.jpg", FilterCategory.FLOWER));
        items.add(new BgImageItem("Flower 8", "backgrounds/flowers/flowers_10.jpg", FilterCategory.FLOWER));
        items.add(new BgImageItem("Flower 9", "backgrounds/flowers/flowers_11.jpg", FilterCategory.FLOWER));
        items.add(new BgImageItem("Flower 10", "backgrounds/flowers/flowers_12.jpg", FilterCategory.FLOWER));
        return items;
    }

    /**
     * Returns eighteen solid colour entries, white first and then seventeen hex colours, built
     * with the constructor overload that takes a colour int instead of a path.
     */
    public static ArrayList<BgImageItem> getColorBackgrounds() {
        ArrayList<BgImageItem> items = new ArrayList<>();
        // Color.WHITE is the opaque int 0xFFFFFFFF, the same form parseColor produces for the
        // entries below.
        items.add(new BgImageItem("Color 1", Color.WHITE, FilterCategory.COLOR));
        // parseColor reads #RRGGBB as a fully opaque colour, so #F44336 becomes 0xFFF44336; a
        // malformed literal here would throw IllegalArgumentException when the list is built, not
        // at compile time.
        items.add(new BgImageItem("Color 2", Color.parseColor("#F44336"), FilterCategory.COLOR)); //red
        items.add(new BgImageItem("Color 3", Color.parseColor("#E91E63"), FilterCategory.COLOR)); //pink
        items.add(new BgImageItem("Color 4", Color.parseColor("#9C27B0"), FilterCategory.COLOR)); //purple
        items.add(new BgImageItem("Color 5", Color.parseColor("#673AB7"), FilterCategory.COLOR)); //deep-purple
        items.add(new BgImageItem("Color 6", Color.parseColor("#3F51B5"), FilterCategory.COLOR)); //indigo
        items.add(new BgImageItem("Color 7", Color.parseColor("#2196F3"), FilterCategory.COLOR)); //blue
        items.add(new BgImageItem("Color 8", Color.parseColor("#03A9F4"), FilterCategory.COLOR)); //light-blue
        items.add(new BgImageItem("Color 9", Color.parseColor("#00BCD4"), FilterCategory.COLOR)); //cyan
        items.add(new BgImageItem("Color 10", Color.parseColor("#009688"), FilterCategory.COLOR)); //teal
        items.add(new BgImageItem("Color 11", Color.parseColor("#4CAF50"), FilterCategory.COLOR)); //green
        items.add(new BgImageItem("Color 12", Color.parseColor("#8BC34A"), FilterCategory.COLOR)); //light-green
        items.add(new BgImageItem("Color 13", Color.parseColor("#CDDC39"), FilterCategory.COLOR)); //lime
        items.add(new BgImageItem("Color 14", Color.parseColor("#FFEB3B"), FilterCategory.COLOR)); //yellow
        items.add(new BgImageItem("Color 15", Color.parseColor("#FF9800"), FilterCategory.COLOR)); //orange
        items.add(new BgImageItem("Color 16", Color.parseColor("#FF5722"), FilterCategory.COLOR)); //deep-orange
        items.add(new BgImageItem("Color 17", Color.parseColor("#795548"), FilterCategory.COLOR)); //brown
        items.add(new BgImageItem("Color 18", Color.parseColor("#9E9E9E"), FilterCategory.COLOR)); //grey
        // Callers get Color 1 to Color 18 in the order added, so index 0 is always white.
        return items;
    }
}
