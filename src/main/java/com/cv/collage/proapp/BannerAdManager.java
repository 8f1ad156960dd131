package com.cv.collage.proapp;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.cv.collage.utils.AssetUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Use this class to show banner ad which will load the ad after calling loadAd method
 */
public class BannerAdManager {

    /**
     * The ad view
     */
    private AdView adView;
    /**
     * Provide activity context
     */
    public Activity activity;
    /**
     * Show the banner ad here.
     */
    private LinearLayout container;

    public BannerAdManager(Activity activity, LinearLayout container) {

        if(AssetUtils.isPremium()){
            adView = null;
            return;
        }

        if(AssetUtils.areAdsDisabled()) return;

        this.activity = activity;
        this.container  = container;

        adView = new AdView(activity, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        AssetUtils.setupAdSettings();

        container.addView(adView);
    }

    /**
     * Loads the banner ad
     */
    public void loadAd(){

        if(activity == null || adView == null){
            return;
        }

        if(AssetUtils.isPremium()){
            adView = null;
            return;
        }

        if(AssetUtils.areAdsDisabled()) return;

        if(container == null) return;

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        adView.loadAd();
    }

    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        activity = null;
    }

}
