// Stand-in for the AppLovin SDK entry point (no network traffic): initialisation starts InMobi and reports the device's country.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.inmobi.sdk.InMobiSdk
import java.util.Locale

object AppLovinSdk {
    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    @JvmStatic
    fun getInstance(context: Context?) = this

    fun initializeSdk(listener: SdkInitializationListener) {
        val country = Locale.getDefault().country
        InMobiSdk.initialized = true // as MAX's InMobi adapter starts InMobi
        Handler(Looper.getMainLooper()).post { listener.onSdkInitialized { country } }
    }
}
