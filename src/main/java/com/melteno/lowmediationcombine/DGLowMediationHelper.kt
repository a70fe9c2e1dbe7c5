/*
 * Logs, under the "version" tag, the version of this low mediation combine followed by a wrapper
 * version and an SDK version for each of eight ad networks. It keeps no state and initializes
 * nothing, so init can be called any number of times with the same output.
 */
package com.melteno.lowmediationcombine

import com.melteno.googlead.common.utils.DGAdLog

object DGLowMediationHelper {
    fun init() {
        // The combine's own version comes first, then pairs of lines per network, with the wrapper
        // line before the SDK line.
        DGAdLog.d(
            "version",
            "low mediation combine自家封装版本 : 1.0.1-channelSplit"
        )
        DGAdLog.d(
            "version",
            "chartboost自家封装版本 : 9.7.0.1.0-channelSplit"
        )
        DGAdLog.d("version", "chartboost版本 : 9.7.0.1")
        DGAdLog.d(
            "version",
            "bytedance自家封装版本 : 5.6.0.4.0.0-channelSplit"
        )
        DGAdLog.d("version", "bytedance版本 : 5.6.0.4.0")
        DGAdLog.d("version", "vungle自家封装版本 : 6.11.0.1.0-channelSplit")
        DGAdLog.d("version", "vungle版本 : 6.11.0.1")
        DGAdLog.d("version", "verve自家封装版本 : 3.0.2.0.0-channelSplit")
        DGAdLog.d("version", "verve版本 : 3.0.2.0")
        DGAdLog.d("version", "smaato自家封装版本 : 22.6.3.0.0-channelSplit")
        DGAdLog.d("version", "smaato版本 : 22.6.3.0")
        DGAdLog.d(
            "version",
            "ironsource自家封装版本 : 7.3.1.1.0.0-channelSplit"
        )
        DGAdLog.d("version", "ironsource版本 : 7.3.1.1.0")
        DGAdLog.d("version", "bigo自家封装版本 : 4.0.2.0.0-channelSplit")
        DGAdLog.d("version", "bigo版本 : 4.0.2")
        DGAdLog.d("version", "moloco自家封装版本 : 2.3.0.0.0-channelSplit")
        DGAdLog.d("version", "moloco版本 : 2.3.0.0")
    }
}
