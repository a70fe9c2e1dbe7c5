// Stand-in for the InMobi SDK entry point; MAX's InMobi adapter starts the SDK, here the AppLovin stand-in does.
package com.inmobi.sdk

object InMobiSdk {
    @Volatile
    @JvmField
    var initialized = false

    @JvmStatic
    fun isSDKInitialized() = initialized
}
