package com.cv.collage.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences, so its keys share a file with any other
 * code using those preferences.
 */
public class PreferenceStore {
    private String defaultValue = "";

    private SharedPreferences preferences;

    /**
     * Constructor
     *
     * @param mContext context
     */
    public PreferenceStore(Context mContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Gets string from shared preference
     *
     * @param key        key
     * @param defaultVal default value
     * @return String from shared preference
     */
    public String getString(String key, String defaultVal) {
        return preferences.getString(key, defaultVal);
    }

    /**
     * Gets Boolean from shared preference
     *
     * @param key        key
     * @param defaultVal default value
     * @return Boolean from shared preference
     */
    public boolean getBoolean(String key, boolean defaultVal) {
        return preferences.getBoolean(key, defaultVal);
    }

    /**
     * Save String in shared preferences
     *
     * @param key   key
     * @param value String value
     */
    public void putString(String key, String value) {
        // A null key or value throws before any edit is started.
        checkForNullKey(key);
        checkForNullValue(value);

        // apply() updates memory at once and writes to disk in the background. The outcome of the
        // write is not reported.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Save boolean value in shared preferences
     *
     * @param key   key
     * @param value boolean value
     */
    public void putBoolean(String key, boolean value) {
        // Only the key is checked, since a primitive boolean is never null.
        checkForNullKey(key);
        preferences.edit().putBoolean(key, value).apply();
    }

    private void checkForNullKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    private void checkForNullValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
