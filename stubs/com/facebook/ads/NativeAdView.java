// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdView (not served).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** Renders a loaded native ad into a view of one of the fixed heights. */
public class NativeAdView {
    public enum Type {
        HEIGHT_120(120), HEIGHT_300(300);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    /** The stand-in has no ad content: an empty view of the type's height. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        View view = new View(context);
        int height = (int) (type.getHeight() * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
