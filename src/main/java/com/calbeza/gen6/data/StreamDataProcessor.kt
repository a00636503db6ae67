/*
 * Keeps one streaming pub/sub link open through a FallbackTransport, queues subscriptions and
 * outgoing messages while it is down, and sends them once the link reports connected. Nearly every
 * method launches its work on a per-instance single-thread dispatcher, so the mutable fields are
 * read and written one coroutine at a time. Three kinds of java.util.Timer drive recovery: an 80 s
 * idle timer reconnects when nothing arrives, 10 s per-topic timers restart the link if a
 * subscribed topic never gets its initial load, and a 5–10 s reconnect timer retries after a
 * failure. Incoming messages are decoded and handed to the PageListener on the main dispatcher.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.net.CloseMode
import com.calbeza.gen6.net.ConnectionDetails
import com.calbeza.gen6.net.FallbackTransport
import com.calbeza.gen6.net.MessageType
import com.calbeza.gen6.net.PubSubMessage
import com.calbeza.gen6.net.Subscription
import com.calbeza.gen6.net.TCPSocketTransportMethod
import com.calbeza.gen6.net.TransportListener
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The transport reports connect, disconnect and failure; all three go through onConnected, which
 * branches on isConnected.
 */
open class StreamDataProcessor : TransportListener {

    /**
     * Holds the transport session id cut before its first "-", or "Not connected" once a retry is
     * scheduled.
     */
    private var connectionId = ""
    /**
     * Stays false until the first successful connect, so only later reconnects call
     * listener.onReset.
     */
    private var clientReady = false
    private var idleTimer: Timer? = null
    private var reconnectTimer: Timer? = null
    private var connecting = false
    /**
     * Cleared when connect starts and set by closeConnection; subscribe reconnects at once only
     * while a reconnect timer exists and this is false.
     */
    var active = false
    var connection: FallbackTransport? = null
    /**
     * Comma-joined topic lists waiting for a connection; flushPending subscribes them as one
     * combined list.
     */
    private val pendingTopics: java.util.ArrayList<String> by lazy { java.util.ArrayList() }
    private val pendingMessages: java.util.ArrayList<TopicMessage> by lazy { java.util.ArrayList() }
    /**
     * Keys are topic ids cut before the first "/", so "A/1" and "A/2" share the key "A" and the
     * later timer replaces the earlier one.
     */
    val subscriptionTimers: MutableMap<String, Timer> by lazy { mutableMapOf() }
    open val parser: TopicDeltaDecoder by lazy { logger }
    /**
     * Maps a route's type number to the transport method connect assigns to it; types not in the
     * map get a new TCPSocketTransportMethod.
     */
    val topicStates: MutableMap<Int, Subscription> by lazy { defaultMap }
    /**
     * Each access to sharedDispatcher builds a new one-thread pool, but the lazy delegate reads it
     * once, so each processor has its own serial thread.
     */
    private val dispatcher: ExecutorCoroutineDispatcher by lazy { sharedDispatcher }
    var topicsProvider: (() -> java.util.ArrayList<String>)? = null
    var listener: PageListener? = null

    companion object {
        private val logger: TopicDeltaDecoder get() = TopicDeltaDecoder("StreamDataProcessor")
        val defaultMap: MutableMap<Int, Subscription> get() = mutableMapOf(4 to TCPSocketTransportMethod())
        private val sharedDispatcher: ExecutorCoroutineDispatcher get() = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }

    /**
     * Exceptions from close are swallowed, and connecting is cleared so a later connect is not
     * blocked.
     */
    private fun closeConnection(transport: FallbackTransport?, mode: CloseMode) {
        CoroutineScope(dispatcher).launch {
            connecting = false
            active = true
            try {
                transport?.close(mode)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Fires 80 s after the last message or connect; it reconnects only when a connection object
     * exists.
     */
    private fun idleTimeoutHandler() {
        AppState.logger.info("idleTimeoutHandler ->", "StreamDataProcessor: $this")
        CoroutineScope(dispatcher).launch {
            if (connection != null) {
                close(CloseMode.NONE)
                connect()
            }
        }
    }

    /**
     * An exact key is cancelled directly; otherwise every entry whose prefix matches the topic or
     * its prefix is cancelled. For example, a timer stored under "A" is cancelled by
     * invalidateSubscriptionTimer("A/1").
     */
    protected fun invalidateSubscriptionTimer(topic: String) {
        CoroutineScope(dispatcher).launch {
            val timer = subscriptionTimers[topic]
            if (timer == null) {
                val iterator = subscriptionTimers.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val t = entry.key.substringBefore("/")
                    if ((t == topic) || (t == topic.substringBefore("/"))) {
                        entry.value.cancel()
                        iterator.remove()
                    }
                }
            } else {
                timer.cancel()
                subscriptionTimers.remove(topic)
            }
        }
    }

    /**
     * Called from onConnected's coroutine after the link reports connected; if subscribe throws,
     * the topics stay queued for the next connect.
     */
    private fun flushPending() {
        if (pendingTopics.size > 0) {
            try {
                connection?.subscribe(pendingTopics.joinToString(","))
                pendingTopics.clear()
            } catch (e: Exception) {
                AppState.logger.error(
                    "Error processing the subscription queue",
                    mapOf(
                        "Topics: " to pendingTopics.joinToString(","),
                        "Error:" to e.message.toString()
                    )
                )
            }
        }

        // Each message goes back through send, which launches on the same serial dispatcher, so
        // the publishes run after this loop ends and are queued again if the link has dropped by
        // then.
        while (pendingMessages.size > 0) {
            val message = pendingMessages.removeAt(0)
            send(message.getTopicName(), message.getBodyText())
        }
    }

    /**
     * Clears the timer reference first, so a later failure in onConnected can schedule a new
     * retry.
     */
    private fun reconnectHandler() {
        AppState.logger.info("reconnectHandler")
        reconnectTimer?.cancel()
        reconnectTimer = null
        CoroutineScope(dispatcher).launch {
            connecting = false
            connect()
        }
    }

    /**
     * Both calls launch on the same one-thread dispatcher, so the close is queued ahead of
     * onConnected's isConnected check.
     */
    private fun subscriptionTimeoutHandler() {
        CoroutineScope(dispatcher).launch {
            connection?.let { transport ->
                closeConnection(transport, CloseMode.NONE)
                onConnected()
            }
        }
    }

    /**
     * Arms a 10 s one-shot timer whose callback runs on the dispatcher; ids containing "/" are
     * stored under the part before the slash.
     */
    private fun addSubscriptionTimeout(key: String, callback: (Timer) -> Unit) {
        CoroutineScope(dispatcher).launch {
            val timer = subscriptionTimers[key]
            timer?.cancel()
            val timer1 = java.util.Timer()
            timer1.schedule(object : java.util.TimerTask() {
                override fun run() {
                    CoroutineScope(dispatcher).launch {
                        callback(timer1)
                    }
                }
            }, 10000L)
            if (key.indexOf("/") > -1) {
                subscriptionTimers[key.substringBefore("/")] = timer1
            } else {
                subscriptionTimers[key] = timer1
            }
        }
    }

    /**
     * Cancels the idle timer so it does not reconnect after a deliberate close.
     */
    fun close(flags: CloseMode) {
        CoroutineScope(dispatcher).launch {
            idleTimer?.cancel()
            closeConnection(connection, flags)
        }
    }

    fun connect() {
        // Returns early while an attempt is in flight. onConnected, reconnectHandler and
        // closeConnection clear the flag.
        if (connecting) return
        // The transport is built on the calling thread; the old link is closed and state swapped
        // inside the coroutine.
        val transport = FallbackTransport(this)
        CoroutineScope(dispatcher).launch {
            connection?.let { closeConnection(it, CloseMode.NONE) }
            connecting = true
            active = false
            connection = transport
            transport.maxCycles = 0
            var topics = java.util.ArrayList<String>()
            // The provider is called on the main dispatcher and its topics are added to every
            // route.
            topicsProvider?.let { getter ->
                withContext(Dispatchers.Main) { topics = getter() }
            }
            val iter = getCurrentRoutes().iterator()
            while (iter.hasNext()) {
                val details = iter.next()
                // The transport method comes from topicStates by the route's type.
                details.transportMethod = topicStates[details.type] ?: TCPSocketTransportMethod()
                for (topic in topics) {
                    // Each topic is appended to the route's comma list unless it is already an
                    // entry after a comma. For example, "X,A" plus topics A and B gives "X,A,B".
                    if (!details.topics.split(",").drop(1).contains(topic)) {
                        details.topics = "${details.topics},$topic"
                    }
                }
                transport.addConnectionDetails(details)
            }
            transport.connect()
        }
    }

    /**
     * Open so a subclass can supply routes other than the configured ones.
     */
    open fun getCurrentRoutes(): ArrayList<ConnectionDetails> {
        return AppState.config.connectionDetails
    }

    /**
     * Send a message to a specific topic, queueing it while not connected.
     */
    fun send(topic: String, message: String) {
        // With no connection or while it is not connected, the message is kept for flushPending.
        CoroutineScope(dispatcher).launch {
            connection?.let { conn ->
                if (conn.isConnected()) {
                    conn.publish(topic, message)
                } else pendingMessages.add(TopicMessage(topic, message))
            } ?: pendingMessages.add(TopicMessage(topic, message))
        }
    }

    /**
     * Create a subscription to a new topic.
     */
    fun subscribe(topic: String) {
        CoroutineScope(dispatcher).launch {
            // A pending reconnect is replaced by an immediate connect unless the processor is
            // marked active.
            reconnectTimer?.let {
                if (!active) {
                    it.cancel()
                    connect()
                }
            }
            if (connection?.isConnected() == true) {
                // Oversized subscriptions are split at the first comma and subscribed in parts
                if (topic.length > 9900) {
                    val i1 = topic.indexOf(",")
                    if (i1 == -1) {
                        AppState.logger.error("Unable to break apart large subscription")
                    } else {
                        if (i1 > 0) {
                            subscribe(topic.substring(0, i1))
                        }
                        val i2 = i1 + 1
                        if (i2 < topic.length) {
                            subscribe(topic.substring(i2, topic.length))
                        }
                    }
                } else {
                    connection?.subscribe(topic)
                    val list = topic.split(",")
                    // Each id in the list gets its own 10 s timer, cancelled when its initial load
                    // arrives.
                    for (id in list) {
                        addSubscriptionTimeout(id) {
                            AppState.logger.info(
                                "subscriptionTimeoutHandler for topic",
                                "Topic: $id"
                            )
                            subscriptionTimeoutHandler()
                        }
                    }
                }
            } else pendingTopics.add(topic)
        }
    }

    /**
     * Unsubscribe from a topic.
     */
    fun unsubscribe(topic: String) {
        CoroutineScope(dispatcher).launch {
            // Only a queued entry equal to the whole string is removed; a queued comma list that
            // contains the topic is left as is.
            val index = pendingTopics.indexOf(topic)
            if (index > -1) {
                pendingTopics.removeAt(index)
            }
            connection?.let { conn ->
                if (conn.isConnected()) {
                    conn.unsubscribe(topic)
                }
            }
        }
    }

    fun swapSubscriptions(subscribe: String, unsubscribe: String) {
        CoroutineScope(dispatcher).launch {
            // When not connected only the subscribe list is queued, so the unsubscribe part is not
            // sent later.
            if (connection?.isConnected() == true) {
                connection?.switchSubscription(subscribe, unsubscribe)
                val list = subscribe.split(",")
                for (id in list) {
                    addSubscriptionTimeout(id) {
                        AppState.logger.info(
                            "subscriptionTimeoutHandler",
                            mapOf(
                                "subscribe: " to subscribe,
                                "unsubscribe: " to unsubscribe
                            )
                        )
                        subscriptionTimeoutHandler()
                    }
                }
            } else pendingTopics.add(subscribe)
        }
    }

    /**
     * Failures and disconnects go through onConnected, which checks isConnected and
     * schedules a retry.
     */
    final override fun onFailure() {
        onConnected()
    }

    override fun onMessage(message: PubSubMessage) {
        CoroutineScope(dispatcher).launch {
            // An initial load cancels the topic's timer and keeps the full topic; other messages
            // use the part before the first "/" when that slash is not at index 0, so "A/1"
            // becomes "A".
            val topicId = if (message.messageType == MessageType.INITIAL_TOPIC_LOAD) {
                invalidateSubscriptionTimer(message.topic)
                message.topic
            } else {
                if (message.topic.indexOf("/") > 0) message.topic
                    .substringBefore("/") else message.topic
            }

            // Every message pushes the idle reconnect back to 80 s from now.
            idleTimer?.cancel()
            idleTimer = Timer()
            idleTimer?.schedule(object : TimerTask() {
                override fun run() {
                    CoroutineScope(dispatcher).launch {
                        idleTimeoutHandler()
                    }
                }
            }, 80000L)

            val deltaList: Array<DataMessage>
            val isLoad: Boolean
            val entry = AppState.stemRegistry.getStem(topicId)
            // When a stem already exists for an initial load, decoding is deferred to decodeDeltas
            // on the main dispatcher; otherwise decodeSingle runs here on the serial dispatcher.
            if (entry != null && message.messageType == MessageType.INITIAL_TOPIC_LOAD) {
                deltaList = emptyArray<DataMessage>()
                isLoad = true
            } else {
                deltaList = parser.decodeSingle(message.message, topicId)
                isLoad = false
            }

            CoroutineScope(Dispatchers.Main).launch {
                val deltas = if (isLoad) {
                    parser.decodeDeltas(message.message, topicId)
                } else {
                    deltaList
                }
                // The current topic carries over between deltas
                var topic = topicId
                for (delta in deltas) {
                    // For loads each delta carries its own topic; otherwise the topic set before
                    // the loop, or one changed by an "EMPTY" delta, carries to the next delta.
                    if (isLoad) topic = delta.topic
                    val info = delta.snapshotData
                    if (info != null) {
                        val t = info.getString(AttributeKey.timeKey()) ?: ""
                        if (t.isNotEmpty()) {
                            AppState.util.updateTime(t)
                        }
                        // An "EMPTY" delta names its real topic in the info; that topic's timer is
                        // cancelled and its stem deleted.
                        if (topic == "EMPTY") {
                            val a = info.getString(AttributeKey.CategoryConstants.topicKey())
                                ?: ""
                            if (a.isNotEmpty()) {
                                AppState.logger.info(
                                    "Empty topic",
                                    "topicId: ${
                                        info.getString(AttributeKey.CategoryConstants.topicKey())
                                            .toString()
                                    }"
                                )
                                val emptyTopic = info.getString(AttributeKey.CategoryConstants.topicKey())
                                    ?: ""
                                topic = emptyTopic
                                invalidateSubscriptionTimer(emptyTopic)
                                AppState.stemRegistry.getStem(topic)?.delete()
                            }
                        }
                        listener?.onInfo(info)
                    }
                    parser.submitDelta(delta, topic, message.topic, isLoad) {
                        listener?.onPageTopic(it)
                    }
                }
                // The raw message reaches the listener through AppState.dispatcher only after all
                // its deltas were submitted.
                AppState.dispatcher.post {
                    listener?.onMessage(message)
                }
            }
        }
    }

    final override fun onConnected() {
        CoroutineScope(dispatcher).launch {
            connecting = false
            if (connection?.isConnected() == true) {
                connectionId = connection?.sessionId ?: ""
                // For example, the session id "abc-def" is stored as "abc".
                if (connectionId.indexOf("-") > -1) {
                    connectionId = connectionId.substringBefore("-", connectionId)
                }

                if (clientReady) {
                    CoroutineScope(Dispatchers.Main).launch {
                        listener?.onReset()
                    }
                } else {
                    clientReady = true
                }

                if (reconnectTimer != null) {
                    reconnectTimer?.cancel()
                    reconnectTimer = null
                }
                idleTimer?.cancel()
                idleTimer = java.util.Timer()
                idleTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        CoroutineScope(dispatcher).launch {
                            idleTimeoutHandler()
                        }
                    }
                }, 80000L)
                // Runs last, after the timers are reset, so queued topics get fresh subscription
                // timers only through later calls.
                flushPending()
            } else {
                // While a retry is already scheduled, more failures do not schedule another one.
                if (reconnectTimer == null) {
                    connectionId = "Not connected"
                    reconnectTimer?.cancel()
                    // Adds a random 0–5000 ms to 5000 ms, so the retry comes 5000 to 10000 ms
                    // later.
                    val retryInterval = (0L..5000L).random() + 5000L
                    reconnectTimer = java.util.Timer()
                    reconnectTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            CoroutineScope(dispatcher).launch {
                                reconnectHandler()
                            }
                        }
                    }, retryInterval)
                    AppState.logger.info(
                        "Reconnect in retryInterval (ms)", mapOf(
                            "retryInterval: " to "$retryInterval",
                            "StreamDataProcessor: " to this.toString()
                        )
                    )
                    // Stops the idle timer so it cannot start a second reconnect alongside the
                    // scheduled retry.
                    idleTimer?.cancel()
                }
            }
        }
    }

    final override fun onDisconnected() {
        onConnected()
    }
}
