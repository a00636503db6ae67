/*
 * Callbacks that NetworkConnectivityMonitor sends its delegates as networks appear or are lost.
 */
package com.calbeza.mainmodule

interface ConnectivityDelegate {
    fun onNetworkAvailable()
    fun onNetworkLost()
}
