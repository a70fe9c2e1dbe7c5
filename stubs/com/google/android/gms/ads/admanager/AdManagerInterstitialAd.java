// Stand-in for Google Ad Manager's interstitial (behaviour in the InterstitialAd stand-in).
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        fill(adUnitId, callback, new AdManagerInterstitialAd());
    }
}
