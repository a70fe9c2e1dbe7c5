/*
 * Forwards debug messages to Android's Log.d under the caller's tag.
 */
package com.melteno.googlead.common.utils

import android.util.Log

object DGAdLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
