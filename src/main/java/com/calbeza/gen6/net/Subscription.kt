package com.calbeza.gen6.net

/**
 * One way of connecting to the push server, driven by a Transport.
 */
interface Subscription {
    fun setListener(listener: Transport)
    fun setConnectionDetails(details: ConnectionDetails)
    fun connect()
    fun disconnect()
    /**
     * Empty until the server has named the session.
     */
    fun sessionId(): String
    fun send(topic: String, message: String)
    fun subscribe(topic: String)
    fun unsubscribe(topic: String)
}
