// Stand-in for the InMobi SDK entry point; MAX's InMobi adapter starts the SDK, here tests do.
package com.inmobi.sdk

object InMobiSdk {
    @Volatile
    @JvmField
    var initialized = false

    @JvmStatic
    fun isSDKInitialized() = initialized
}
