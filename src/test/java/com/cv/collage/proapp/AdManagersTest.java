package com.cv.collage.proapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.cv.collage.AppConfig;
import com.cv.collage.utils.AssetUtils;
import com.facebook.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    @After
    public void resetPremiumCache() {
        AssetUtils.cachedPremium = null;
    }

    @Test
    public void bannerForFreeUserAnswersNoFillAndHidesItsContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        BannerAdManager banner = new BannerAdManager(activity, container);
        assertTrue(container.getChildAt(0) instanceof AdView);

        banner.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        banner.destroyAd();
    }

    @Test
    public void premiumUserGetsNoBanner() {
        AppConfig.getInstance().getPreferences().putBoolean("IS_PREMIUM", true);
        AssetUtils.cachedPremium = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        new BannerAdManager(activity, container).loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
