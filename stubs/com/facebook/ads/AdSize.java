// Stand-in for Facebook Audience Network's com.facebook.ads.AdSize (not served).
package com.facebook.ads;

/** Banner sizes: full width, the height in dp. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
