/*
 * Holds process-wide ad state in one Kotlin object: the running ad manager and the game's
 * listeners. The manager and the manager and revenue listeners start null, while the A/B test
 * listener starts as a no-op lambda, so it can be invoked without a null check. Work is posted to
 * the main looper, and exceptions are logged and then handed to AppContext's reporting.
 */
package com.melteno.googlead.common.utils

import android.os.Handler
import android.os.Looper
import com.melteno.common.AppContext
import com.melteno.googlead.common.listener.DGAdABTestListener
import com.melteno.googlead.common.listener.DGAdManagerListener
import com.melteno.googlead.common.listener.DGAdRevenueListener
import com.melteno.googlead.common.model.DGAdManager

/**
 * The ad SDK's hub: the running ad manager, the game's listeners, main-thread posting and error
 * reporting.
 */
object DGAdHandler {
    private val mainHandler = Handler(Looper.getMainLooper())

    var adManager: DGAdManager? = null
    var adManagerListener: DGAdManagerListener? = null
    var adRevenueListener: DGAdRevenueListener? = null
    var adABTestListener: DGAdABTestListener = DGAdABTestListener { }

    /** Safe to call from any thread. */
    fun postInMain(r: Runnable, delay: Long) {
        // Even with a delay of 0 the runnable runs on a later main-loop pass, never inline on the
        // calling thread.
        mainHandler.postDelayed(r, delay)
    }

    fun onException(message: String) {
        DGAdLog.d("DGAdHandler", "onException: $message")
        // The RuntimeException is created here, so the reported stack trace points at this call
        // chain.
        AppContext.recordException(RuntimeException(message))
    }

    fun setExceptionCustomKey(key: String, value: String) {
        AppContext.setExceptionCustomKey(key, value)
    }
}
