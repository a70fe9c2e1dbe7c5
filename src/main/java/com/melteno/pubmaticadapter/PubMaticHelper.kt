/*
 * Gives the PubMatic OpenWrap SDK the app's Play Store listing URL, built from the package name,
 * as its application info.
 */
package com.melteno.pubmaticadapter

import android.content.Context
import com.pubmatic.sdk.common.models.POBApplicationInfo
import com.pubmatic.sdk.openwrap.core.OpenWrapSDK
import java.net.URL

object PubMaticHelper {
    fun initPubMatic(context: Context) {
        val info = POBApplicationInfo()
        info.storeURL = URL("https://play.google.com/store/apps/details?id=" + context.packageName)
        OpenWrapSDK.setApplicationInfo(info)
    }
}
