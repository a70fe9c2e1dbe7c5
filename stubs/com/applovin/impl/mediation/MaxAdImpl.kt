// Stand-in for a filled AppLovin MAX ad (no network traffic); tests set which network fills the next loads.
package com.applovin.impl.mediation

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdWaterfallInfo
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.function.Consumer

class MaxAdImpl private constructor(private val adUnitId: String?, private val format: MaxAdFormat) : MaxAd {
    private val networkName = fillNetwork

    /** An AdMob or Google Ad Manager fill's Google ad. */
    val networkAd = when (networkName) {
        "AdMob" -> InterstitialAd()
        "Google Ad Manager" -> AdManagerInterstitialAd()
        else -> null
    }

    override fun getFormat() = format

    override fun getAdUnitId() = adUnitId

    override fun getNetworkName() = networkName

    override fun getNetworkPlacement() = "$networkName/$adUnitId"

    override fun getRevenue() = 0.001

    companion object {
        /** "AppLovin", "AdMob", "Google Ad Manager"...; null: no fill. */
        @JvmField
        var fillNetwork: String? = "AppLovin"

        /** A failed load's waterfall test name; null: no waterfall. */
        @JvmField
        var failTestName: String? = null

        @JvmField
        val MAIN = Handler(Looper.getMainLooper())

        @JvmStatic
        fun load(adUnitId: String?, format: MaxAdFormat, listener: MaxAdListener, onFill: Consumer<MaxAdImpl>) {
            MAIN.post {
                val testName = failTestName
                if (fillNetwork == null) {
                    listener.onAdLoadFailed(adUnitId) { testName?.let { name -> MaxAdWaterfallInfo { name } } }
                } else {
                    val ad = MaxAdImpl(adUnitId, format)
                    onFill.accept(ad)
                    listener.onAdLoaded(ad)
                }
            }
        }
    }
}
