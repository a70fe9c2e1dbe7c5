/*
 * Logs, under the "version" tag, this Russia mediation combine's version and the Yandex wrapper
 * and SDK versions, nothing else.
 */
package com.melteno.russiamediationcombine

import com.melteno.googlead.common.utils.DGAdLog

object DGRussiaMediationHelper {
    fun init() {
        DGAdLog.d(
            "version",
            "russia mediation combine自家封装版本 : 1.0.1-channelSplit"
        )
        DGAdLog.d("version", "yandex自家封装版本 : 5.10.0.0.0-channelSplit")
        DGAdLog.d("version", "yandex版本 : 5.10.0.0")
    }
}
