package com.melteno.googleadmanageradapter;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

public class GoogleAdManagerHelper {
    /**
     * What MAX's Google Ad Manager adapter holds for a fill by that network.
     */
    public static Object getGamMAXAdapter(MaxAd ad) {
        return ((MaxAdImpl) ad).getNetworkAd();
    }

    public static AdManagerInterstitialAd getInterstitialAd(Object adapter) {
        return (AdManagerInterstitialAd) adapter;
    }
}
