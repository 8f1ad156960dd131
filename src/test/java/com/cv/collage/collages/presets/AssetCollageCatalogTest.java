/*
 * Loads the template catalog from the app's assets and checks its order and grouping. There are 84
 * items sorted by ascending photo count, and indexOfPhotoCount gives each group's first index.
 * Every item's getLayoutJson returns null.
 */
package com.cv.collage.collages.presets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetCollageCatalogTest {

    @Test
    public void catalogGroupsItsTemplatesByPhotoCount() {
        AssetCollageCatalog catalog = AssetCollageCatalog.getInstance(RuntimeEnvironment.getApplication());
        List<LayoutItem> items = catalog.getItems();

        assertEquals(84, items.size());
        for (int i = 1; i < items.size(); i++) {
            assertTrue(items.get(i - 1).getPhotoCount() <= items.get(i).getPhotoCount());
        }
        // Group starts for 2 to 13 photos; a count without templates gives 0.
        int[] starts = {0, 3, 10, 17, 26, 36, 42, 47, 53, 61, 68, 77};
        for (int count = 2; count <= 13; count++) {
            assertEquals(starts[count - 2], catalog.indexOfPhotoCount(count));
            assertEquals(count, items.get(starts[count - 2]).getPhotoCount());
        }
        // 0 is also the 2-photo group's start, so this value alone cannot tell a missing count
        // from that group.
        assertEquals(0, catalog.indexOfPhotoCount(14));
        assertEquals("collage13_7", items.get(83).getTitle());
        // The templates stay encoded, so none parses.
        for (LayoutItem item : items) {
            assertNull(item.getLayoutJson());
        }
    }
}
