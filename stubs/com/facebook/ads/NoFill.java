// Part of the Facebook Audience Network stand-in (com.facebook.ads, not served): the load answer.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Every load of the stand-in network ends in "no fill", told on the main thread as the real one does. */
final class NoFill {
    private NoFill() {
    }

    static void answer(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
