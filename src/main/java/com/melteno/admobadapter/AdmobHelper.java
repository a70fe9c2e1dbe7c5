package com.melteno.admobadapter;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdmobHelper {
    /**
     * The AdMob interstitial behind a MAX fill by the AdMob network.
     */
    public static InterstitialAd getInterstitialAd(MaxAd ad) {
        return (InterstitialAd) ((MaxAdImpl) ad).getNetworkAd();
    }
}
