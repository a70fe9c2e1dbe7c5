/*
 * Keeps the game show's in-memory flags: whether init ran, and whether an interstitial counts as
 * cached. pending writes key and value pairs to the MeltenoGameShow SharedPreferences.
 */
package com.degoo.diguogameshow;

import android.app.Activity;

import com.melteno.common.AppContext;

/** Values given to pending are kept in preferences. */
public class MeltenoGameShow {
    private static boolean sInited;
    private static boolean sInterstitialEnable = true;
    private static boolean sInterstitialCached;

    public static void init(Activity activity) {
        sInited = true;
        sInterstitialCached = false;
    }

    public static boolean isInited() { return sInited; }

    public static void pending(String key, String value) {
        AppContext.getContext().getSharedPreferences("MeltenoGameShow", 0).edit().putString(key, value).apply();
    }

    /**
     * Copies the switch's value at call time, so setInterstitialEnable(false) afterwards does not
     * clear an earlier cache.
     */
    public static void cacheInterstitial() { sInterstitialCached = sInterstitialEnable; }

    public static void setInterstitialEnable(boolean enable) { sInterstitialEnable = enable; }
}
