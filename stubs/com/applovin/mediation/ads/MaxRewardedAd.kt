// Stand-in for AppLovin MAX's rewarded ad: played as the MaxInterstitialAd stand-in, it rewards the user.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.impl.mediation.MaxAdImpl
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd private constructor(adUnitId: String?, activity: Activity?) : MaxInterstitialAd(adUnitId, activity) {
    override val format = MaxAdFormat.REWARDED

    fun setListener(listener: MaxRewardedAdListener) {
        this.listener = listener
    }

    override fun onPlayed(shown: MaxAdImpl) {
        val rewarded = listener as MaxRewardedAdListener
        rewarded.onRewardedVideoStarted(shown)
        rewarded.onRewardedVideoCompleted(shown)
        rewarded.onUserRewarded(shown, object : MaxReward {
            override fun getLabel() = ""

            override fun getAmount() = 0
        })
    }

    companion object {
        /**
         * Each call builds a new ad, unlike MAX, which returns one instance per ad unit id.
         */
        @JvmStatic
        fun getInstance(adUnitId: String?, activity: Activity?) = MaxRewardedAd(adUnitId, activity)
    }
}
