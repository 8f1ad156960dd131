/*
 * Gathers the image presets of all seven background groups, expects 70 of them in total, and
 * checks that each one yields a bitmap, using the item's name as the failure message so a missing
 * asset is named.
 */
package com.cv.collage.collages.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cv.collage.collages.bitmap.BackgroundPresets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundPresetsTest {

    @Test
    public void everyImagePresetHasItsAsset() {
        List<BgImageItem> images = new ArrayList<>();
        images.addAll(BackgroundPresets.getTextureBackgrounds());
        images.addAll(BackgroundPresets.getInteriorBackgrounds());
        images.addAll(BackgroundPresets.getArtBackgrounds());
        images.addAll(BackgroundPresets.getNightBackgrounds());
        images.addAll(BackgroundPresets.getNatureBackgrounds());
        images.addAll(BackgroundPresets.getLightBackgrounds());
        images.addAll(BackgroundPresets.getFlowerBackgrounds());
        // The total fails when a preset is added to or dropped from any group without a matching
        // change here.
        assertEquals(70, images.size());
        for (BgImageItem item : images) {
            assertNotNull(item.getName(), item.getImageBitmap());
        }
    }
}
