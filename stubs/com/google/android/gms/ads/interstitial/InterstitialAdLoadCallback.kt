// Stand-in for Google Mobile Ads' interstitial load callback.
package com.google.android.gms.ads.interstitial

abstract class InterstitialAdLoadCallback : com.google.android.gms.ads.AdLoadCallback<InterstitialAd>()
