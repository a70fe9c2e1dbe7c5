/*
 * Reads typed values from the application's manifest meta-data. It gives null or the caller's
 * default when a key is absent, has another type, or the package lookup fails.
 */
package com.melteno.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melteno.common.AppContext;

/**
 * Reads the application's manifest meta-data through AppContext's context.
 */
public class Util {
    /**
     * Looks the Bundle up again on every call; a missing key, a missing Bundle or
     * NameNotFoundException all give null.
     */
    private static Object value(String key) {
        Context context = AppContext.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaData(String key) {
        Object value = value(key);
        // Non-strings become text, so an integer 5 gives "5" and a boolean true gives "true".
        return value != null ? String.valueOf(value) : null;
    }

    /**
     * Android keeps numeric meta-data as Integer or Float, so any Number or numeric String is read.
     */
    public static long getMetaDataLong(String key, long def) {
        Object value = value(key);
        if (value instanceof Number) {
            // Fractions are cut toward zero, so a Float 2.9 gives 2.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // A string such as "12a", or one beyond the long range, gives def.
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static boolean getMetaDataBoolean(String key, boolean def) {
        Object value = value(key);
        // Only a stored Boolean counts; a String value such as "true" gives def.
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
