// Stand-in for AppLovin MAX's banner view (no network traffic): a load fills at once and is the impression.
package com.applovin.mediation.ads

import android.content.Context
import android.widget.FrameLayout
import com.applovin.impl.mediation.MaxAdImpl
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener

class MaxAdView(private val adUnitId: String?, context: Context) : FrameLayout(context) {
    private var listener: MaxAdViewAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null

    fun setListener(listener: MaxAdViewAdListener) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener) {
        revenueListener = listener
    }

    fun loadAd() {
        MaxAdImpl.load(adUnitId, MaxAdFormat.BANNER, listener!!) { MaxAdImpl.MAIN.post { revenueListener?.onAdRevenuePaid(it) } }
    }
}
