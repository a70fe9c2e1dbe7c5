/*
 * Starts the ad SDKs. initMAX stores the auto-retry flag and starts AppLovin MAX, and the listener
 * gets the country code once MAX reports it. init starts the middle, low and Russia mediation
 * helpers and the InMobi data upload.
 */
package com.melteno.tactic.owl.base.util;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.melteno.inmobiadapter.InmobiHelper;
import com.melteno.lowmediationcombine.DGLowMediationHelper;
import com.melteno.middlemediationcombine.DGMiddleMediationHelper;
import com.melteno.russiamediationcombine.DGRussiaMediationHelper;

public class Supports {
    public interface Listener {
        void onMaxInitialized(String countryCode);
    }

    private static Listener sListener;
    private static boolean sDisableAutoRetry;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static boolean isDisableAutoRetry() {
        return sDisableAutoRetry;
    }

    /** MAX reports its country code on the main thread. */
    public static void initMAX(Activity activity, boolean disableAutoRetry) {
        // Stored before MAX starts, so isDisableAutoRetry already holds the flag while
        // initialization is still running.
        sDisableAutoRetry = disableAutoRetry;
        AppLovinSdk.getInstance(activity).initializeSdk(configuration -> {
            // The listener is read only when MAX calls back, so one set after initMAX is still
            // notified.
            if (sListener != null) {
                sListener.onMaxInitialized(configuration.getCountryCode());
            }
        });
    }

    public static void init(Context context, String amazonAppKey) {
        DGMiddleMediationHelper.INSTANCE.init(context, amazonAppKey);
        DGLowMediationHelper.INSTANCE.init();
        DGRussiaMediationHelper.INSTANCE.init();
        InmobiHelper.INSTANCE.inmobiDataUpload(context);
    }

    /** As InmobiHelper keeps it; null until then. */
    public static String getAdvertisingId() {
        // Needs DGAdUtils.setContext to have run first, since the preferences are opened through
        // its stored application context.
        return DGAdUtils.getContext().getSharedPreferences("DGAd_Preferences", Context.MODE_PRIVATE).getString("gps_adid", null);
    }
}
