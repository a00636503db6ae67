/*
 * Tries a list of connection details in order, one at a time, moving on to the next entry whenever
 * the running transport method reports failure. It stops when an entry connects, when the list
 * runs out, or when the cycle limit is hit, and then reports failure to its listener. Each
 * transport method it starts gets this object as its listener, so connect and message events pass
 * through here on their way to the outer listener. Details must be added before connect().
 * Publishing and subscription changes reach the connection only while the state is CONNECTED.
 */
package com.calbeza.gen6.net

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.ConnectionState.CONNECTED
import com.calbeza.gen6.net.ConnectionState.DISCONNECTED
import com.calbeza.gen6.net.ConnectionState.PENDING

open class FallbackTransport(
    delegate: TransportListener
) : Transport {
    var listener: TransportListener? = delegate
    /**
     * Zero or less means no limit; otherwise it caps how many times tryNextConnection may run per
     * connect().
     */
    var maxCycles = 0
    /**
     * Goes DISCONNECTED to PENDING on connect(), to CONNECTED on onConnected, and back to
     * DISCONNECTED on close or onDisconnected.
     */
    private var state: ConnectionState = DISCONNECTED
    var currentDetails: ConnectionDetails? = null
        private set
    private var connection: Subscription? = null
    /**
     * Index of the next list entry to try; connect() resets it to 0.
     */
    private var attemptIndex = 0
    private var cycleCount = 0
    /**
     * Tried in insertion order; a duplicate entry is tried again at its own position.
     */
    private val _connectionDetailsList by lazy { ArrayList<ConnectionDetails>() }

    fun addConnectionDetails(connection: ConnectionDetails) {
        _connectionDetailsList.add(connection)
    }

    fun connect() {
        // Only a DISCONNECTED transport starts over, so calling connect() again while PENDING or
        // CONNECTED does nothing.
        if (state == DISCONNECTED) {
            state = PENDING
            attemptIndex = 0
            cycleCount = 0
            tryNextConnection()
        }
    }

    /**
     * Drops the current connection and marks the state DISCONNECTED without calling any listener.
     */
    fun close(flags: CloseMode? = null) {
        closeConnection()
        state = DISCONNECTED
    }

    private fun closeConnection() {
        connection?.disconnect()
        connection = null
    }

    /**
     * Reached from connect(), from onFailure, and from itself when an entry has no transport
     * method.
     */
    fun tryNextConnection() {
        // Counted before the limit check: with maxCycles 3, three attempts run and the fourth call
        // gives up.
        cycleCount++

        if (maxCycles > 0 && cycleCount > maxCycles) {
            // With maxCycles 2 and five entries, the third call ends here even though entries
            // remain.
            close(CloseMode.NONE)
            listener?.onFailure()
            return
        }

        // With two entries and no cycle limit, the third call lands here; an empty list fails on
        // the first call.
        if (attemptIndex >= _connectionDetailsList.size) {
            AppState.logger.info("Transport connection cycles completed, connection failed")
            close()
            listener?.onFailure()
            return
        }

        val details = _connectionDetailsList[attemptIndex]
        currentDetails = details
        // Advanced before connecting, so a failure callback from this method moves on to the
        // following entry.
        attemptIndex++

        closeConnection()

        val conn = details.transportMethod
        if (conn != null) {
            // This object becomes the method's listener, so its onConnected, onFailure and
            // onMessage calls arrive here.
            conn.setListener(this)
            conn.setConnectionDetails(details)
            conn.connect()
            connection = conn
        } else {
            AppState.logger.error(
                "Invalid connection type",
                mapOf("currentConnectionDetails: " to details.toString())
            )
            // An entry without a transport method is logged and skipped, and the skip still counts
            // against maxCycles.
            tryNextConnection()
        }
    }

    // Transport callbacks
    override fun onMessage(message: PubSubMessage) {
        listener?.onMessage(message)
    }

    override fun onConnected() {
        // Reaching CONNECTED is what enables publish, subscribe and unsubscribe.
        state = CONNECTED
        listener?.onConnected()
    }

    override fun onDisconnected() {
        // Only the state changes; the outer listener is not told and no further entry is tried.
        state = DISCONNECTED
    }

    override fun onFailure() {
        // A failed method makes the transport try the next entry in the list.
        tryNextConnection()
    }

    val currentDetailsName: String?
        get() = currentDetails?.name

    val isSecure: Boolean
        get() = false

    fun isConnected(): Boolean = state == CONNECTED

    val sessionId: String
        get() = if (state == CONNECTED) {
            // Empty string when not connected or when there is no current connection.
            connection?.sessionId() ?: ""
        } else {
            ""
        }

    fun getStateCode(): Int {
        // Integer carried by the current ConnectionState.
        return state.value
    }

    fun publish(topic: String, message: String) {
        // Messages are dropped without notice unless connected; a send error is logged along with
        // the message and topic and is not rethrown.
        if (connection != null && state == CONNECTED) {
            try {
                connection!!.send(topic, message)
            } catch (ex: Exception) {
                AppState.logger.error(
                    "Error in transport method sending method", mapOf(
                        "Error: " to ex.message.toString(),
                        "Message: " to message,
                        "Topic: " to topic
                    )
                )
            }
        }
    }

    fun subscribe(topic: String) {
        if (connection != null && state == CONNECTED) {
            try {
                connection!!.subscribe(topic)
            } catch (ex: Exception) {
                AppState.logger.error(
                    "Error in transport method during subscribe to topic", mapOf(
                        "Topic: " to topic,
                        "Error: " to ex.message.orEmpty()
                    )
                )
            }
        }
    }

    fun switchSubscription(subscribeTo: String, unsubscribeFrom: String) {
        // Unsubscribes first, then subscribes; each step is skipped without notice when not
        // connected.
        unsubscribe(unsubscribeFrom)
        subscribe(subscribeTo)
    }

    fun unsubscribe(topic: String) {
        if (connection != null && state == CONNECTED) {
            try {
                connection!!.unsubscribe(topic)
            } catch (ex: Exception) {
                AppState.logger.error(
                    "Error in transport method during unsubscribe from topic", mapOf(
                        "Topic: " to topic,
                        "Error: " to ex.message.orEmpty()
                    )
                )
            }
        }
    }
}
