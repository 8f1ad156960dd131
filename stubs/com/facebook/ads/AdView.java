// Stand-in for Facebook Audience Network's com.facebook.ads.AdView (not served): a banner view.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner that stays empty: a load answers "no fill" through the listener. */
public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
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
