// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (not served).
package com.facebook.ads;

/** Why an ad did not load. The stand-in network only ever answers NO_FILL. */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
