/*
 * Builds the list of AdItem rows for the edit menu, one per EditTool in a fixed order.
 */
package com.cv.collage.collages.menu;

import java.util.ArrayList;

public class EditItemFactory {
    public static ArrayList<AdItem> createAdItems() {
        // EDIT is the one EditTool constant left out; the adapter shows the eight others in
        // insertion order.
        ArrayList<AdItem> items = new ArrayList<>();
        items.add(new AdItem(EditTool.BREAK));
        items.add(new AdItem(EditTool.REPLACE));
        items.add(new AdItem(EditTool.ZOOM_IN));
        items.add(new AdItem(EditTool.ZOOM_OUT));
        items.add(new AdItem(EditTool.FLIP));
        items.add(new AdItem(EditTool.MIRROR));
        items.add(new AdItem(EditTool.ROTATE));
        items.add(new AdItem(EditTool.CIRCULAR));
        return items;
    }
}
