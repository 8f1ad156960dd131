// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (not served).
package com.facebook.ads;

import android.content.Context;

/** A native ad that never loads: a load answers "no fill" through the listener. */
public class NativeAd implements Ad {
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAdLoaded() {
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
