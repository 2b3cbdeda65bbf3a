/*
 * Holds one wrapper around the app's default SharedPreferences. init must run before getInstance,
 * which returns null until then, and a second init replaces the instance.
 */
package com.pridatro.clusteresdk39.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, shared once init has been called.
 */
public class SpUtil {

    private static SpUtil instance;

    private final SharedPreferences preferences;

    private SpUtil(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void init(Context context) {
        instance = new SpUtil(context);
    }

    public static SpUtil getInstance() {
        return instance;
    }

    /**
     * Returns defValue when the key is absent, and throws ClassCastException when the key holds a
     * value of another type.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
