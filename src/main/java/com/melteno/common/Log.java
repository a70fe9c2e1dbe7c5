package com.melteno.common;

/**
 * printf-style logging that only writes when the AppConfig enables logging.
 */
public class Log {
    private static final String TAG = "Melteno";

    public static void d(String format, Object... args) {
        if (AppContext.getInstance().isEnableLog()) {
            android.util.Log.d(TAG, String.format(format, args));
        }
    }
}
