// Stand-in for Facebook Audience Network's com.facebook.ads.AdListener (not served).
package com.facebook.ads;

/** Told how an ad load ends and when the ad is clicked or seen. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
