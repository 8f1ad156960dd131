package com.cv.collage;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric picks this class (named "Test" + the manifest's Application) for every test. Each
 * test creates a new Application in the same class loader, and AppConfig sets Picasso's singleton,
 * which may be set only once; clearing it first lets every test class start its app.
 */
public class TestAppConfig extends AppConfig {
    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
