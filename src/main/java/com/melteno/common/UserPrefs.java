/*
 * Reads and writes booleans and integers in the private UserPrefs SharedPreferences file, fetched
 * through AppContext's context on each call.
 */
package com.melteno.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept for the install in the app's SharedPreferences.
 */
public class UserPrefs {
    private static final String NAME = "UserPrefs";

    private static SharedPreferences prefs() {
        // Needs AppContext.onCreate to have run, since it dereferences that context.
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolForKey(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setBoolForKey(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntegerForKey(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
