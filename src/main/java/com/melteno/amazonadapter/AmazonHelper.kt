/*
 * Initialises the Amazon ad SDK by requesting its registration instance with the app key.
 */
package com.melteno.amazonadapter

import android.content.Context
import com.amazon.device.ads.AdRegistration

object AmazonHelper {
    fun initAmazon(context: Context, appKey: String) {
        AdRegistration.getInstance(appKey, context)
    }
}
