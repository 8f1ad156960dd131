/*
 * Checks the three ad managers under Robolectric, where no ad is ever served. It builds a banner
 * in its container, loads a native ad into a second container and loads an interstitial. It then
 * idles the main looper so load results can be delivered, and checks how each manager handles a
 * failed load before destroying the banner and interstitial.
 */
package com.cv.collage.proapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    @Test
    public void freeUserAdsAreRequestedButNothingFills() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout bannerContainer = new LinearLayout(activity);
        BannerAdManager banner = new BannerAdManager(activity, bannerContainer);
        // The banner manager puts an AdView into its container when constructed, before loadAd is
        // called.
        assertTrue(bannerContainer.getChildAt(0) instanceof AdView);
        banner.loadAd();

        LinearLayout nativeContainer = new LinearLayout(activity);
        NativeAdManager nativeAds = new NativeAdManager(activity);
        nativeAds.loadInto(activity, nativeContainer);
        InterstitialAdManager interstitial = new InterstitialAdManager();
        interstitial.load(activity);
        // load sets interstitialAd, even though that ad will never fill.
        assertNotNull(interstitial.interstitialAd);
        // Idling the main looper delivers the load callbacks that the assertions below depend on.
        shadowOf(Looper.getMainLooper()).idle();

        // "No fill": the banner hides its container, no native ad is added, no interstitial shows.
        assertEquals(View.GONE, bannerContainer.getVisibility());
        assertEquals(0, nativeContainer.getChildCount());
        assertFalse(nativeAds.getNativeAd().isAdLoaded());
        // showIfLoaded returns false when nothing is loaded.
        assertFalse(interstitial.showIfLoaded());
        // The banner and interstitial are destroyed at the end so the test leaves no live ad
        // objects behind.
        banner.destroyAd();
        interstitial.destroy();
    }
}
