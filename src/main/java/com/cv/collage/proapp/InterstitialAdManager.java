package com.cv.collage.proapp;

import android.content.Context;

import com.cv.collage.utils.AssetUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Loads and shows interstitial ads
 */
public class InterstitialAdManager {

    /**
     * Listener which will be notify for ad dismiss action
     */
    public InterstitialAdManager.DismissCallback dismissCallback;

    /**
     * The interstitial ad
     */
    public InterstitialAd interstitialAd;


    /**
     * Load the ad here
     * @param context Needed to load the ad
     */
    public void load(Context context){
        if(AssetUtils.isPremium()){
            return;
        }

        if(AssetUtils.areAdsDisabled()) return;

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            return;
        }

        interstitialAd = new InterstitialAd(context, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        AssetUtils.setupAdSettings();

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                reload();

                // Interstitial dismissed callback
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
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

        interstitialAd.loadAd();
    }

    /**
     * Will show the ad if already loaded
     */
    public boolean showIfLoaded(){

        if(AssetUtils.isPremium()){
            return false;
        }

        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                return true;
            } else {
              reload();
            }

        }catch (Exception ex){
            return false;
        }

        return false;
    }

    /**
     * Reload the ad if, the ad is not loaded
     */
    private void reload(){
        try {
            if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }catch (Exception ignore){
        }
    }

    /**
     * Use this to show full screen ad if needed , according to frequency
     */
    public static int adCounter = 1;
    /**
     * Will show ads once in 4, however if ad is not loaded, it will load the ad for next time
     */
    public static int showFrequency = 4;

    /**
     * Try to show ad, if loaded, and if prompted frequency is met
     * @return True if shown ad, otherwise false
     */
    public boolean maybeShow() {

        if (adCounter >= showFrequency) {
            boolean show = showIfLoaded();
            if (show) {
                adCounter = 1;
            }
            return show;
        } else {
            adCounter++;
        }

        return false;
    }

    /**
     * Destroy the ad
     */
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Set the dismiss callback
     * @param dismissCallback Sets the dismiss callback
     */
    public void setDismissCallback(InterstitialAdManager.DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Apply the interface wherever want to get action when dismissed.
     */
    public interface DismissCallback {

        void onDismissed();
    }

}
