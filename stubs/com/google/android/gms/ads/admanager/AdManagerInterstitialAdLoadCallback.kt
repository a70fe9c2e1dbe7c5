// Stand-in for Google Ad Manager's interstitial load callback.
package com.google.android.gms.ads.admanager

abstract class AdManagerInterstitialAdLoadCallback : com.google.android.gms.ads.AdLoadCallback<AdManagerInterstitialAd>()
