package com.calbeza.gen6.net

/**
 * One push server route: where to connect, with which transport method, and the comma-separated
 * topics to subscribe once connected.
 */
class ConnectionDetails(
    val name: String,
    val host: String,
    val port: Int,
    /**
     * Selects the transport method; 4 is the TCP socket.
     */
    val type: Int = 4,
    var topics: String = ""
) {
    var transportMethod: Subscription? = null

    fun createConnection(): Subscription? = transportMethod

    override fun toString(): String = "$name ($host:$port, type $type)"
}
