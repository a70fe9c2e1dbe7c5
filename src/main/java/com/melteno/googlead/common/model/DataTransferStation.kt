package com.melteno.googlead.common.model

import org.json.JSONObject

/**
 * Values the game hands to the ad SDK: settings, the game's context data, debug settings and the
 * banner size.
 */
object DataTransferStation {
    @JvmStatic
    val settings = DGAdSettings()

    @JvmStatic
    val contextData = DGAdContextData()

    var debugSettings: JSONObject = JSONObject()

    var bannerSize: DGAdBannerSize = DGAdBannerSize.Banner
}

class DGAdSettings {
    var isDebuggerEnabled = false
    var countryCode: String? = null
}

class DGAdContextData {
    var isBannerDisabled = false
    var isBannerVisible = false
    var isBannerTop = false
    var isInterstitialDisabled = false
    var isRewardedVideoDisabled = false
    var isPaused = false
}
