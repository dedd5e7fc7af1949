/*
 * Keeps process-wide connectivity state and passes changes to a set of MediaNetworkListener
 * objects. start registers one lazily created NetworkStateCallback with the system
 * ConnectivityManager. notifyConnectivityChanged and notifyConnectionType store the new value in
 * connected or connectionType before telling listeners, so these fields hold what listeners were
 * last given. clearListeners empties the set and unregisters the callback, so start must run again
 * before system updates resume.
 */
package com.lantarel.mob.basic.helper.network

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import ybad.CollectionUtils
import ybad.GlobalConfigHolder
import ybad.MediaNetworkListener
import ybad.NetworkStateCallback

@SuppressLint("NewApi")
object MobMediaNetworkConnectionHelper {
    private val listeners = mutableSetOf<MediaNetworkListener>()
    var connected = false

    var connectionType = MobMediaNetworkConnectionType.TYPE_NONE
    /**
     * Created on first access and then reused, so registration and unregistration pass the same
     * instance, which the system needs in order to match them.
     */
    private val callbackLazy = lazy { NetworkStateCallback() }
    val callback: NetworkStateCallback
        get() = callbackLazy.value
    val application: Application
        get() = GlobalConfigHolder.getApplication()

    fun notifyConnectivityChanged(connected: Boolean) {
        this.connected = connected
        // Listeners are notified from a snapshot of the set
        CollectionUtils.snapshot(listeners).forEach { it.onConnectivityChanged(connected) }
    }

    fun notifyConnectionType(type: MobMediaNetworkConnectionType) {
        this.connectionType = type
        CollectionUtils.snapshot(listeners).forEach { it.onConnectionTypeChanged(type) }
    }

    fun clearListeners() {
        listeners.clear()
        // The callback is unregistered as well, so after clearing, no system network events arrive
        // until start is called again.
        unregisterNetworkCallback()
    }

    @SuppressLint("NewApi")
    fun registerNetworkCallback() {
        // A null service skips the call silently, and any exception from registering is printed
        // and swallowed, so no callback is active afterwards.
        application.getSystemService(Context.CONNECTIVITY_SERVICE).let {
            it as ConnectivityManager?
        }?.let { connectivityManager ->
            try {
                // No capabilities or transports are added, so the request keeps only the builder's
                // defaults.
                val requestBuilder = NetworkRequest.Builder()
                val request = requestBuilder.build()
                connectivityManager.registerNetworkCallback(request, callback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("NewApi")
    fun unregisterNetworkCallback() {
        application.getSystemService(Context.CONNECTIVITY_SERVICE).let {
            it as ConnectivityManager?
        }?.let { connectivityManager ->
            try {
                // Unregistering a callback that is not registered throws IllegalArgumentException,
                // which is printed and swallowed here.
                connectivityManager.unregisterNetworkCallback(callback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun start() {
        registerNetworkCallback()
    }
}
