// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (not served).
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad that never loads: a load answers "no fill", so show() has nothing to show. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Shows the ad if loaded; never, here. */
    public boolean show() {
        return false;
    }

    @Override
    public void loadAd() {
        NoFill.answer(this, adListener);
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
