// Stand-in for Google Mobile Ads' rewarded ad (no network traffic): a load fills at once, show plays to its end, pays and earns one reward.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd

class RewardedAd {
    private val paidValue = AdValue("USD", InterstitialAd.paidValueMicros)
    var onPaidEventListener: OnPaidEventListener? = null
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity?, listener: OnUserEarnedRewardListener) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        onPaidEventListener?.onPaidEvent(paidValue)
        listener.onUserEarnedReward(RewardItem("coins", 1))
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Takes an AdRequest or an AdManagerAdRequest. */
        @JvmStatic
        fun load(context: Context?, adUnitId: String?, request: AdRequest, callback: RewardedAdLoadCallback) =
            InterstitialAd.fill(adUnitId, callback, RewardedAd())
    }
}
