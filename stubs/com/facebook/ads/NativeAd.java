// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (not served).
package com.facebook.ads;

import android.content.Context;

/** A native ad that never loads: a load answers "no fill" through the listener. */
public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public String getPlacementId() {
        return placementId;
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
