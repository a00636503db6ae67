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

    override fun toString(): String = "$name ($host:$port, type $type)"

    companion object {
        /**
         * Routes from "host:port" entries separated by commas, each named by its entry; entries
         * without a numeric port are left out.
         */
        fun fromRoutes(routes: String): ArrayList<ConnectionDetails> = routes.split(",").mapNotNullTo(ArrayList()) { entry ->
            entry.trim().substringAfterLast(':').toIntOrNull()?.let { ConnectionDetails(entry.trim(), entry.trim().substringBeforeLast(':'), it) }
        }
    }
}
