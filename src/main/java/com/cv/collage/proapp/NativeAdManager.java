/*
 * Wraps a native ad from the ad SDK and does nothing for premium users or when ads are disabled.
 * The constructor starts loading one ad, which callers such as ExitDialog later read through
 * getNativeAd. loadInto replaces that ad with a fresh one and adds its rendered view to a
 * container once it loads. In the premium or disabled case nativeAd stays null, so callers must
 * check for null.
 */
package com.cv.collage.proapp;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cv.collage.utils.AssetUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

public class NativeAdManager {

    public NativeAd nativeAd;

    public NativeAdManager(Context context) {
        if(AssetUtils.isPremium()){
            return;
        }

        if(AssetUtils.areAdsDisabled()) return;

        nativeAd = new NativeAd(context, "YOUR_NATIVE_PLACEMENT_ID");
        AssetUtils.setupAdSettings();
        nativeAd.loadAd();
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void loadInto(final Context context, final LinearLayout container) {

        if(AssetUtils.isPremium()){
            return;
        }

        if(AssetUtils.areAdsDisabled()) return;

        // The previous ad is destroyed before the field is replaced, so from here on getNativeAd
        // returns the new ad, which has not loaded yet.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(context, "YOUR_NATIVE_PLACEMENT_ID");
        AssetUtils.setupAdSettings();

        // Set a listener to get notified when the ad is loaded
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Each successful load adds another view, because the container is not cleared
                // first.
                View adView = NativeAdView.render(context, (NativeAd) ad, NativeAdView.Type.HEIGHT_120);
                container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }
}
