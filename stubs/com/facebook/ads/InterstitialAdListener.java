// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener (not served).
package com.facebook.ads;

/** An AdListener also told when the full-screen ad opens and closes. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
