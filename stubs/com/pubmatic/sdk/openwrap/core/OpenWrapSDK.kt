// Stand-in for the PubMatic OpenWrap SDK entry point: keeps the application information.
package com.pubmatic.sdk.openwrap.core

import com.pubmatic.sdk.common.models.POBApplicationInfo

object OpenWrapSDK {
    private var info: POBApplicationInfo? = null

    @JvmStatic
    fun setApplicationInfo(applicationInfo: POBApplicationInfo) {
        info = applicationInfo
    }

    @JvmStatic
    fun getApplicationInfo() = info
}
