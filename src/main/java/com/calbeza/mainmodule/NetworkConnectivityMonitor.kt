/*
 * Keeps one process-wide instance that tracks the device's networks through a ConnectivityManager
 * callback and tells registered ConnectivityDelegates when networks become available or are lost.
 * Nothing is tracked until register is called with a Context. Register also sets the backoff
 * policy's listener to dispatch availability on the main thread. The callback keeps a list of
 * active networks and a connected flag, which is exposed as isConnected. unregister clears the
 * delegates and removes the callback.
 */
package com.calbeza.mainmodule

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import com.calbeza.gen6.util.BackoffPolicy
import delegation.DelegateHolder
import delegation.DelegateList
import java.util.ArrayList

  class NetworkConnectivityMonitor private constructor() : DelegateHolder<ConnectivityDelegate> {

    private val delegates = DelegateList<ConnectivityDelegate>()

    override fun addDelegate(delegate: ConnectivityDelegate) = delegates.addDelegate(delegate)
    override fun removeDelegate(delegate: ConnectivityDelegate) = delegates.removeDelegate(delegate)
    override fun getDelegates() = delegates.getDelegates()

    /**
     * Set by register and used by unregister. It is null until register runs, so calling
     * unregister first only clears the delegates.
     */
    private var connectivityManager: ConnectivityManager? = null

    companion object {
        private val instance = NetworkConnectivityMonitor()

        fun addDelegate(delegate: ConnectivityDelegate) {
            this.instance.addDelegate(delegate)
        }

        fun removeDelegate(delegate: ConnectivityDelegate) {
            this.instance.removeDelegate(delegate)
        }

        fun unregister() {
            this.instance.getDelegates().clear()
            this.instance.connectivityManager?.let {
                it.unregisterNetworkCallback(this.instance.networkCallback)
            }
        }

        fun register(context: Context) {
            this.instance.connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            this.instance.connectivityManager?.let {
                it.registerNetworkCallback(NetworkRequest.Builder().build(), this.instance.networkCallback)
            }
            // Whatever the backoff policy reports to this listener ends in an availability
            // dispatch on the main thread.
            this.instance.backoff.setListener {
                this.instance.postOnMainLooper()
            }
        }

        val isConnected: Boolean
            get() = this.instance.connected
    }

    /**
     * Holds the networks reported available and not yet lost. Its size decides whether a new
     * network is announced at once or through the backoff.
     */
    private val activeNetworks = ArrayList<Network>()
    private var connected: Boolean = false
    private var backoff = BackoffPolicy(initialSeconds = 1F)

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            activeNetworks.add(network)
            connected = true
            // The first network is announced immediately on the main looper. When another network
            // is already active, for example wifi joining mobile data, the backoff is reset and
            // started instead.
            if(activeNetworks.size == 1){
                // no backoff if this is first network to be available
                postOnMainLooper()
            }else{
                backoff.reset()
                backoff.start()
            }
        }

        override fun onUnavailable() {
            super.onUnavailable()
            activeNetworks.clear()
            getDelegates().forEach {
                it.onNetworkLost()
            }
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // connected follows the capabilities of whichever network reported last, not of all
            // active networks together.
            connected = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            if (activeNetworks.isNotEmpty()) {
                val iterator = activeNetworks.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next() == network) {
                        iterator.remove()
                    }
                }
            }
            // When no network is left, only the flag is cleared. When others remain, a running
            // backoff is stopped and availability is posted again for them; delegates receive
            // onNetworkLost in both cases.
            if (activeNetworks.isEmpty()) {
                connected = false
            }else{
                backoff.stop()
                // post on main thread, backoff will only resolve delegates if true net availability is determined
                postOnMainLooper()
            }
            getDelegates().forEach {
                it.onNetworkLost()
            }
        }
    }

    private fun postOnMainLooper(){
        // Creates a new Handler for each post, so dispatchAvailable always runs on the main
        // thread.
        Handler(Looper.getMainLooper()).post { dispatchAvailable() }
    }

    private fun dispatchAvailable(){
        // Iterates over a copy, so delegates can add or remove delegates while they are being
        // notified.
        getDelegates().toList().forEach {
            it.onNetworkAvailable()
        }
    }
}
