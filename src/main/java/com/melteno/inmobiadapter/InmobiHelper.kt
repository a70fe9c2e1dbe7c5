/*
 * Reads the device's advertising ID on a background thread, caches it in private shared
 * preferences, and then schedules a main-handler call that pushes it to InMobi's unified ID
 * service as an extra. Two version lines are logged first. The push happens only if the ID is
 * non-empty and the InMobi SDK is already initialized when the delayed call runs.
 */
package com.melteno.inmobiadapter

import android.content.Context
import android.text.TextUtils
import com.melteno.googlead.common.utils.DGAdHandler
import com.melteno.googlead.common.utils.DGAdLog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.inmobi.sdk.InMobiSdk
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.inmobi.unifiedId.InMobiUserDataModel
import java.util.concurrent.Executors

object InmobiHelper {
    private const val kPreferences = "DGAd_Preferences"
    private const val kPlayAdId = "gps_adid"

    fun inmobiDataUpload(context: Context) {
        DGAdLog.d("version", "inmobi自家封装版本 : 10.1.4.0.1-channelSplit")
        DGAdLog.d("version", "inmobi版本 : 10.1.4.0")
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be called on the main
        // thread, so the lookup runs on its own single-thread executor, shut down once it ends.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                val playAdId = advertisingIdInfo.id
                // TextUtils.isEmpty is true for both null and "", so this return keeps the
                // non-null assertion on the scheduled upload from ever seeing null.
                if (TextUtils.isEmpty(playAdId)) {
                    return@execute
                }
                val sharedPreferences =
                    context.getSharedPreferences(kPreferences, Context.MODE_PRIVATE)
                val sharedPlayAdId = sharedPreferences.getString(kPlayAdId, null)
                // The preference is written only when the ID differs from the stored one.
                if (playAdId != sharedPlayAdId) {
                    sharedPreferences.edit().putString(kPlayAdId, playAdId).apply()
                }
                // The upload is handed to DGAdHandler with a delay argument of 3000 rather than
                // run on the executor thread.
                DGAdHandler.postInMain({ dataUpload(playAdId!!) }, 3000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        executor.shutdown()
    }

    private fun dataUpload(playAdId: String) {
        // An SDK that is not yet initialized when the delayed call fires drops this ID with no
        // retry.
        if (!InMobiSdk.isSDKInitialized()) {
            return
        }
        val extras = hashMapOf<String, String>()
        extras["appSpecificUniqueId"] = playAdId
        val model = InMobiUserDataModel.Builder().extras(extras).build()
        InMobiUnifiedIdService.push(model)
    }
}
