// Stand-in for AppLovin MAX's interstitial: a load fills at once, showAd plays the ad to its end.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.impl.mediation.MaxAdImpl
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener

open class MaxInterstitialAd(private val adUnitId: String?, private val activity: Activity?) {
    internal open val format = MaxAdFormat.INTERSTITIAL
    internal var listener: MaxAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private var ad: MaxAdImpl? = null

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener) {
        revenueListener = listener
    }

    fun loadAd() {
        MaxAdImpl.load(adUnitId, format, listener!!) { ad = it }
    }

    /** Without a fill, the display fails. */
    fun showAd() {
        val shown = ad
        ad = null
        // Displays, pays for and hides the ad in one posted task, where MAX hides it only once the
        // user closes it.
        MaxAdImpl.MAIN.post {
            if (shown == null) {
                listener!!.onAdDisplayFailed(null) { null }
            } else {
                shown.networkAd?.show(activity)
                listener!!.onAdDisplayed(shown)
                revenueListener?.onAdRevenuePaid(shown)
                onPlayed(shown)
                listener!!.onAdHidden(shown)
            }
        }
    }

    internal open fun onPlayed(shown: MaxAdImpl) {
    }
}
