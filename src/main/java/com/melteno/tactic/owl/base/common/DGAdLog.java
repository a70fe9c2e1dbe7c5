/*
 * Writes the ad tactic's log lines at debug, verbose, warning and error levels under one fixed
 * tag.
 */
package com.melteno.tactic.owl.base.common;

import android.util.Log;

import java.util.Locale;

/**
 * printf-style logging of the ad tactic; a message without arguments is logged as it is.
 */
public class DGAdLog {
    private static final String TAG = "DGAd";

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        // Skipping String.format when there are no arguments keeps a literal % in a plain message
        // from throwing, and Locale.US keeps a dot as the decimal separator on every device.
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
