/*
 * Initializes the Amazon adapter when an app key is supplied and the PubMatic adapter
 * unconditionally, then logs the version of this middle mediation combine and of each bundled
 * network's wrapper and SDK under the "version" tag. Initialization runs before any logging.
 */
package com.melteno.middlemediationcombine

import android.content.Context
import android.text.TextUtils
import com.melteno.amazonadapter.AmazonHelper
import com.melteno.googlead.common.utils.DGAdLog
import com.melteno.pubmaticadapter.PubMaticHelper

object DGMiddleMediationHelper {

    fun init(context: Context, amazonAppKey: String?) {
        // A null or empty key skips Amazon entirely, so the non-null assertion on the next line
        // only runs on a non-empty key.
        if (!TextUtils.isEmpty(amazonAppKey))
            AmazonHelper.initAmazon(context, amazonAppKey!!)
        // PubMatic is initialized whether or not Amazon was.
        PubMaticHelper.initPubMatic(context)
        DGAdLog.d(
            "version",
            "middle mediation combine自家封装版本 : 1.0.2-channelSplit"
        )
        DGAdLog.d(
            "version",
            "amazon自家封装版本 : 9.10.2.0.1-channelSplit"
        )
        DGAdLog.d("version", "amazon adapter版本 : 9.10.2.0")
        DGAdLog.d("version", "amazon aps版本 : 9.10.2")
        DGAdLog.d("version", "fyber自家封装版本 : 8.2.7.1.0-channelSplit")
        DGAdLog.d("version", "fyber版本 : 8.2.7.1")
        DGAdLog.d(
            "version",
            "mintegral自家封装版本 : 16.7.81.0.0-channelSplit"
        )
        DGAdLog.d("version", "mintegral版本 : 16.7.81.0")
        DGAdLog.d(
            "version",
            "unityads自家封装版本 : 4.12.0.0.0-channelSplit"
        )
        DGAdLog.d("version", "unityads版本 : 4.12.0.0")
        DGAdLog.d(
            "version",
            "pubmatic自家封装版本 : 3.4.0.0-channelSplit"
        )
        // PubMatic logs three lines here: its wrapper, an adapter version and the SDK version.
        DGAdLog.d("version", "pubmatic adapter版本 : 1.1.1")
        DGAdLog.d("version", "pubmatic版本 : 3.4.0")
        DGAdLog.d(
            "version",
            "bidmachine自家封装版本 : 2.6.0.1.0-channelSplit"
        )
        DGAdLog.d("version", "bidmachine版本 : 2.6.0.1")
    }

}
