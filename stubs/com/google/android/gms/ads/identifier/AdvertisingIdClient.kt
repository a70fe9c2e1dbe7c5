// Stand-in for Google Play services' advertising-id client: one random id kept for the install.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {
    @JvmStatic
    @Synchronized
    fun getAdvertisingIdInfo(context: Context): Info {
        val preferences = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE)
        if (!preferences.contains("id")) preferences.edit().putString("id", UUID.randomUUID().toString()).commit()
        return Info(preferences.getString("id", null))
    }

    class Info(val id: String?)
}
