// Stand-in for the Amazon Publisher Services SDK entry point (no network traffic): keeps the app key it starts with.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration sInstance;
    private static String sAppKey;

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        sAppKey = appKey;
        if (sInstance == null) sInstance = new AdRegistration();
        return sInstance;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
