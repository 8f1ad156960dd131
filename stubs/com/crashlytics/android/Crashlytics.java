// Stand-in for the Crashlytics crash reporter (not served): logged exceptions go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which is not served: reported exceptions go to the
 * log.
 */
public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
