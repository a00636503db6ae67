/*
 * Callbacks for connection changes, failures and received pub-sub messages.
 */
package com.calbeza.gen6.net

interface TransportListener {
    fun onConnected()
    fun onDisconnected()
    fun onFailure()
    fun onMessage(message: PubSubMessage)
}
