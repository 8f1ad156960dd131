// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (not served): an ad that loads.
package com.facebook.ads;

/** An ad unit that can be loaded and destroyed. */
public interface Ad {
    void loadAd();

    void destroy();
}
