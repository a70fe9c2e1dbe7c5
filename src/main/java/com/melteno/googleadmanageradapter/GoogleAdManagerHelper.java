/*
 * Unwraps an AppLovin MAX ad to whatever MaxAdImpl.getNetworkAd returns, and casts such an object
 * to an Ad Manager interstitial; either cast throws ClassCastException on other types.
 */
package com.melteno.googleadmanageradapter;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

public class GoogleAdManagerHelper {
    public static Object getGamMAXAdapter(MaxAd ad) {
        return ((MaxAdImpl) ad).getNetworkAd();
    }

    public static AdManagerInterstitialAd getInterstitialAd(Object adapter) {
        return (AdManagerInterstitialAd) adapter;
    }
}
