// Stand-in for Google Mobile Ads' interstitial (no network traffic): a load fills at once, show pays.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener

open class InterstitialAd {
    private val paidValue = AdValue("USD", paidValueMicros)
    var onPaidEventListener: OnPaidEventListener? = null
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity?) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        onPaidEventListener?.onPaidEvent(paidValue)
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Paid value of the interstitial and rewarded ads filled from now on (set by tests). */
        @JvmField
        var paidValueMicros = 0L

        @JvmStatic
        fun load(context: Context?, adUnitId: String?, request: AdRequest, callback: InterstitialAdLoadCallback) =
            fill(adUnitId, callback, InterstitialAd())

        internal fun <T> fill(adUnitId: String?, callback: AdLoadCallback<T>, ad: T) {
            Handler(Looper.getMainLooper()).post {
                if (adUnitId.isNullOrEmpty()) callback.onAdFailedToLoad(LoadAdError()) else callback.onAdLoaded(ad)
            }
        }
    }
}
