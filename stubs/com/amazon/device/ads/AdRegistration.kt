// Stand-in for the Amazon Publisher Services SDK entry point: keeps the app key it starts with.
package com.amazon.device.ads

import android.content.Context

object AdRegistration {
    @JvmStatic
    var appKey: String? = null
        private set

    @JvmStatic
    fun getInstance(appKey: String, context: Context): AdRegistration {
        this.appKey = appKey
        return this
    }
}
