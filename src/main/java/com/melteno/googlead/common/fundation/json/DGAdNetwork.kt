/*
 * Process-wide singleton that registers once for default-network callbacks. On each network gain
 * or loss, it re-reads the active network and hands it to every registered listener on the main
 * thread. getInstance builds it from the application context on the first call, and nothing fires
 * until startMonitoring runs.
 */
package com.melteno.googlead.common.fundation.json

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import com.melteno.googlead.common.utils.DGAdHandler

/**
 * Watches connectivity and tells the registered listeners, on the main thread, of each change.
 */
class DGAdNetwork private constructor(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val listeners = mutableListOf<DGAdNetworkListener>()
    private var monitoring = false

    val networkInfo: NetworkInfo?
        get() = connectivityManager.activeNetworkInfo

    /**
     * A listener already present is not added again, so it gets one call per change.
     */
    fun registerListener(listener: DGAdNetworkListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun startMonitoring() {
        // Prevents a second registration, which would double every notification.
        if (monitoring) return
        monitoring = true
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyListeners()
            // Only gain and loss notify; capability changes on the same network do not.
            override fun onLost(network: Network) = notifyListeners()
        })
    }

    private fun notifyListeners() {
        // The status is read when the posted task runs on the main thread, not when the callback
        // fired.
        DGAdHandler.postInMain({
            val info = networkInfo
            // Iterates a copy, so a listener may register another during the callback.
            listeners.toList().forEach { it.onNetworkStatusDidChange(info) }
        }, 0)
    }

    companion object {
        private var instance: DGAdNetwork? = null

        /** The first call needs a context; later calls may pass null. */
        @Synchronized
        fun getInstance(context: Context?): DGAdNetwork {
            // Synchronized, so concurrent first calls still build one instance.
            return instance ?: DGAdNetwork(context!!.applicationContext).also { instance = it }
        }
    }
}
