/*
 * Starts a sync whenever a network becomes available and the cache still holds unsent sync events.
 * Construction registers this object with ConnectivityManager for a request built with default
 * settings, and stop unregisters it.
 */
package net.pellania.androidclient.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import javax.inject.Inject
import net.pellania.androidclient.common._L
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.common.dagger.UserScope

@UserScope
class ZenvirenNetworkCallback @Inject constructor(
    private val cc: CacheController,
    private val syncRepository: SyncRepository,
    appContext: Context
) : ConnectivityManager.NetworkCallback() {

    companion object {
        private const val TAG = "ZenvirenNetworkCallback"
    }

    private val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        start()
    }

    fun start() {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            this
        )
    }

    fun stop() {
        connectivityManager.unregisterNetworkCallback(this)
    }

    override fun onAvailable(network: Network) {
        _L.d(TAG, "onAvailable")
        // onAvailable can fire once for each network that appears, so sync starts only when queued
        // events exist rather than on every connection.
        if (cc.hasSyncEvents()) {
            _L.d(TAG, "onAvailable. Has unsent sync events. Start sync.")
            syncRepository.startSync()
        }
    }
}
