// Stand-in for Google Ad Manager's interstitial (as the InterstitialAd stand-in).
package com.google.android.gms.ads.admanager

import android.content.Context
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdManagerInterstitialAd : InterstitialAd() {
    companion object {
        @JvmStatic
        fun load(context: Context?, adUnitId: String?, request: AdManagerAdRequest, callback: AdManagerInterstitialAdLoadCallback) =
            fill(adUnitId, callback, AdManagerInterstitialAd())
    }
}
