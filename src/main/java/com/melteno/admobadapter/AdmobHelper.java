/*
 * Casts a MAX ad to its implementation class to get the underlying network ad as an AdMob
 * interstitial.
 */
package com.melteno.admobadapter;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdmobHelper {
    public static InterstitialAd getInterstitialAd(MaxAd ad) {
        return ((MaxAdImpl) ad).getNetworkAd();
    }
}
