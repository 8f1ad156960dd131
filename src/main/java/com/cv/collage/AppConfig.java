package com.cv.collage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.cv.collage.storage.PreferenceStore;
import com.squareup.picasso.Picasso;

/**
 * The Application. Serves as the app-wide Context and holds the device class flags that pick how
 * large the collage images are decoded.
 */
public class AppConfig extends Application {
    private static AppConfig instance;

    public static boolean highEndDevice, midRangeDevice, lowEndDevice;
    public static boolean downsampleImages, sampleAssetsByTwo, sampleAssetsByFour;

    private PreferenceStore preferenceStore;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferenceStore = new PreferenceStore(this);
        // Exactly one device class is set, from the memory class the system grants this app.
        int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        highEndDevice = memoryClass >= 256;
        midRangeDevice = !highEndDevice && memoryClass >= 128;
        lowEndDevice = !highEndDevice && !midRangeDevice;
        downsampleImages = lowEndDevice;
        sampleAssetsByTwo = midRangeDevice;
        sampleAssetsByFour = lowEndDevice;
        // No library manifest is merged, so Picasso gets its context here. The singleton outlives
        // an Application that is created again in the same process (as a test host does).
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // Kept: the first instance serves.
        }
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    /** The same store as getPreferenceStore(). */
    public PreferenceStore getPreferences() {
        return preferenceStore;
    }
}
