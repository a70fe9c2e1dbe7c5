// Stand-in for the AppLovin SDK entry point (no network traffic): initialisation reports the device's country.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk sInstance;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) sInstance = new AppLovinSdk();
        return sInstance;
    }

    /** Reports on the main thread. */
    public void initializeSdk(SdkInitializationListener listener) {
        String country = Locale.getDefault().getCountry();
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(() -> country));
    }
}
