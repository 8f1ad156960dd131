/*
 * Runs the screen-size, density and icon helpers under set device qualifiers and checks their
 * results. The xxhdpi cases give a scale of 3 px per dp, against which the rounding, pixel sizes
 * and screen-class flags are checked. The icon test checks that each factory call builds a new
 * drawable with its own size and colour states.
 */
package com.cv.collage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cv.collage.AppConfig;
import com.cv.collage.collages.utils.DensityUtils;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenAndIconRulesTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    public void densityConversionsRoundAndScreenClassesOnADenseScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // At 3 px per dp, 2.25 dp is 6.75 px, which rounds to 7.
        assertEquals(7, DensityUtils.dp2px(context, 2.25f));
        assertEquals(150, DensityUtils.dpToPx(context, 50));
        // 400 dp at 3 px per dp gives 1200 px.
        assertEquals(1200, DensityUtils.getScreenWidth(context));
        assertEquals(400, DensityUtils.getScreenWidthDp(context));
        // At 400 dp and xxhdpi, none of the three screen flags is set.
        assertFalse(AssetUtils.isLargeScreen());
        assertFalse(CommonUtils.isLowResolution());
        assertFalse(AssetUtils.isSmallScreen());
        // Exactly one device class is set: the editor decodes its mask images by it.
        int classes = (AppConfig.highEndDevice ? 1 : 0) + (AppConfig.midRangeDevice ? 1 : 0) + (AppConfig.lowEndDevice ? 1 : 0);
        assertEquals(1, classes);
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-hdpi")
    public void lowDensityNarrowScreenTakesTheSmallLayouts() {
        // At 320 dp and hdpi all four flags are true, including isLargeScreen.
        assertTrue(AssetUtils.isLargeScreen());
        assertTrue(CommonUtils.isLowResolution());
        assertTrue(AssetUtils.isSmallScreen());
        assertTrue(AssetUtils.useFixedIconSize());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void iconFactoriesBuildSeparateIconsOfTheirSize() {
        IconicsDrawable first = IconStyles.whiteIcon(CommunityMaterial.Icon.cmd_tune);
        IconicsDrawable second = IconStyles.whiteIcon(CommunityMaterial.Icon.cmd_tune);
        // Each factory call builds a new drawable.
        assertNotSame(first, second);
        // At 3 px per dp, the white icon is 96 px, that is 32 dp, and the small icon is 72 px,
        // that is 24 dp.
        assertEquals(96, first.getIntrinsicWidth());
        assertEquals(72, IconStyles.smallIcon(CommunityMaterial.Icon.cmd_tune).getIntrinsicWidth());
        // The text icon follows its colour state list: white normally, accent when selected.
        IconicsDrawable text = IconStyles.textIcon(CommunityMaterial.Icon.cmd_tune);
        text.setState(new int[]{android.R.attr.state_selected});
        assertEquals(0xFFFF4081, text.getColorList().getColorForState(text.getState(), 0));
        assertEquals(0xFFFFFFFF, text.getColorList().getDefaultColor());
    }
}
