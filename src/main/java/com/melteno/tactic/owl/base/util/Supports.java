package com.melteno.tactic.owl.base.util;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.melteno.inmobiadapter.InmobiHelper;
import com.melteno.lowmediationcombine.DGLowMediationHelper;
import com.melteno.middlemediationcombine.DGMiddleMediationHelper;
import com.melteno.russiamediationcombine.DGRussiaMediationHelper;
import com.melteno.tactic.owl.base.common.DGAdLog;

/**
 * Starts MAX and the mediation helpers, and keeps the advertising id.
 */
public class Supports {
    public interface Listener {
        void onMaxInitialized(String countryCode);
    }

    private static Listener sListener;
    private static boolean sDisableAutoRetry = false;
    private static volatile String sAdvertisingId;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    /**
     * When true, a failed MAX load is not retried until the next request.
     */
    public static boolean isDisableAutoRetry() {
        return sDisableAutoRetry;
    }

    /**
     * MAX reports its country code on the main thread.
     */
    public static void initMAX(Activity activity, boolean disableAutoRetry) {
        sDisableAutoRetry = disableAutoRetry;
        Context context = activity.getApplicationContext();
        // The advertising id lookup blocks, so it runs off the main thread.
        new Thread(() -> {
            try {
                sAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                DGAdLog.e("getAdvertisingIdInfo: %s", e);
            }
        }).start();
        AppLovinSdk.getInstance(context).initializeSdk(configuration -> {
            if (sListener != null) {
                sListener.onMaxInitialized(configuration.getCountryCode());
            }
        });
    }

    public static void init(Activity activity, String amazonAppKey) {
        DGMiddleMediationHelper.INSTANCE.init(activity, amazonAppKey);
        DGLowMediationHelper.INSTANCE.init();
        DGRussiaMediationHelper.INSTANCE.init();
        InmobiHelper.INSTANCE.inmobiDataUpload(activity);
    }

    /**
     * Null until the lookup started by initMAX is done.
     */
    public static String getAdvertisingId() {
        return sAdvertisingId;
    }
}
