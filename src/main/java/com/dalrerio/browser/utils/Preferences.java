/*
 * Static wrappers over the default SharedPreferences, fetched anew on each call.
 */
package com.dalrerio.browser.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalrerio.browser.FocusApplication;

/**
 * Reads and writes the app's default SharedPreferences.
 */
public class Preferences {

    /**
     * Needs FocusApplication.getAppContext to return a context already, or the lookup has nothing
     * to use.
     */
    private static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(FocusApplication.getAppContext());
    }

    public static boolean contains(String key) {
        return get().contains(key);
    }

    /**
     * apply makes the new value visible to reads at once and writes it to disk in the background.
     */
    public static void setLong(String key, long value) {
        get().edit().putLong(key, value).apply();
    }

    public static void setInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }

    public static void setString(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }
}
