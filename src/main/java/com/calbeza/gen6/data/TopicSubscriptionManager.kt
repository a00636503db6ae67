/*
 * Reference-counts topic subscriptions and routes them to two processors: topics starting with '#'
 * are fetched as pages through the pull processor, all others go to the stream processor. Stream
 * subscribes and removals are collected into comma-separated pending strings and sent in one flush
 * posted to the dispatcher. When a topic's count reaches zero, removal usually waits a grace
 * period on a main-looper handler, and a new subscribe in that window cancels it. Page callbacks
 * run and drain the waiting handlers, while stream messages and status info go to the registered
 * delegates.
 */
package com.calbeza.gen6.data

import android.os.Handler
import android.os.Looper
import com.calbeza.gen6.net.CloseMode
import com.calbeza.gen6.net.PubSubMessage
import com.calbeza.gen6.reporting.LogUtils
import delegation.DelegateHolder
import delegation.DelegateList

open class TopicSubscriptionManager(private val streamDataProcessor: StreamDataProcessor, private val pullDataProcessor: PullDataProcessor) : PullDataListener, PageListener, DelegateHolder<SubscriptionDelegate> {

    private val delegates = DelegateList<SubscriptionDelegate>()
    private var pageResolver: ServiceLocatorRuleSet? = null
    /**
     * Handlers waiting on each topic; the page callbacks drain them, and the keys also define
     * which stream topics getSubscribedPushTopics reports.
     */
    val topicSubscribers: MutableMap<String, ArrayList<(String) -> Unit>> by lazy { mutableMapOf() }
    /**
     * Main-looper handlers holding a pending delayed unsubscribe, at most one per topic in its
     * grace period.
     */
    private val graceHandlers: MutableMap<String, Handler> by lazy { mutableMapOf() }
    /**
     * Number of subscribe calls per topic; unsubscribe acts only once this falls below 1.
     */
    private val subscriberCounts: MutableMap<String, Int> by lazy { mutableMapOf() }
    /**
     * Comma-separated stream topics waiting for the next flushPending.
     */
    private var pendingStreamTopics = ""
    /**
     * Comma-separated topics queued for removal from the stream; flushPending unsubscribes them.
     */
    private var pendingPushTopics = ""

    init {
        registerProcessors()
        // Lets the stream processor ask for the current non-pull topics, computed from
        // topicSubscribers each time it is called.
        streamDataProcessor.topicsProvider = ::getSubscribedPushTopics
    }

    final override fun addDelegate(delegate: SubscriptionDelegate) {
        delegates.addDelegate(delegate)
    }

    fun addStreamTopics(topics: Map<String, ArrayList<(String) -> Unit>>) {
        // Queues every non-pull topic for a batched stream subscribe; the handler lists are
        // ignored and no counts change.
        topics.forEach { (topic, _) ->
            if (topic.first() != '#') {
                addStreamTopic(topic)
            }
        }
    }

    fun publish(topic: String, message: String) {
        streamDataProcessor.send(topic, message)
    }

    fun setPageResolver(resolver: ServiceLocatorRuleSet?) {
        pageResolver = resolver
    }

    fun subscribe(topic: String, flags: SubscriptionFlags? = SubscriptionFlags.NONE, url: String? = null, handler: (String) -> Unit) {

        // Counted before anything else, so even a call that returns early needs a matching
        // unsubscribe.
        subscriberCounts[topic] = (subscriberCounts[topic] ?: 0) + 1

        val stem = AppState.stemRegistry.getStem(topic)

        // Resubscribing during the grace period cancels the pending removal; without a stem the
        // old handler list is dropped, so the topic is requested again below.
        if (graceHandlers[topic] != null) {
            graceHandlers[topic]?.removeCallbacksAndMessages(null)
            if (stem == null && topicSubscribers[topic] != null) topicSubscribers.remove(topic)
            graceHandlers.remove(topic)
        }

        // A topic whose stem is already registered needs no request; the handler is posted to the
        // dispatcher so it runs later, not inside this call.
        if (stem != null) {
            AppState.dispatcher.post{
                handler(topic)
            }
        }
        else {
            val existingSubscribers = topicSubscribers[topic]
            // A topic already being requested just gains another handler; only the first
            // subscriber sends a request.
            if (existingSubscribers != null) {
                existingSubscribers.add(handler)
            } else {
                topicSubscribers[topic] = arrayListOf(handler)
                val normalizedFlags = flags ?: SubscriptionFlags.NONE
                // Topics starting with '#' are pull topics fetched as pages; the topic must be
                // non-empty, since first() throws on an empty string.
                if (topic.first() == '#') {
                    if (!normalizedFlags.contains(SubscriptionFlags.SUPPRESS_SERVER_MESSAGE)) {
                        var customerTypeMap: Map<String, String>? = null
                        // The rule matched for the topic supplies an optional customer type map
                        // sent with the request.
                        pageResolver?.let { pageResolver ->
                            pageResolver.findRule(topic)?.let { rule ->
                                customerTypeMap = rule.getCustomerTypeMap()
                            }
                        }

                        // With no url given, a matching rule's endpoint is used and the method
                        // returns; with no matching rule the request goes out with a null url.
                        if (url == null) {
                            pageResolver?.findRule(topic)?.let { rule ->
                                pullDataProcessor.requestPage(topic, customerTypeMap, rule.getEndpoint(), normalizedFlags)
                                return
                            }
                        }
                        pullDataProcessor.requestPage(topic, customerTypeMap, url, normalizedFlags)
                    }
                } else {
                    if (!normalizedFlags.contains(SubscriptionFlags.SUPPRESS_SERVER_MESSAGE)) {
                        // By default the topic joins the pending batch; DONT_BATCH subscribes it
                        // at once.
                        if (!normalizedFlags.contains(SubscriptionFlags.DONT_BATCH)) {
                            addStreamTopic(topic)
                        } else {
                            streamDataProcessor.subscribe(topic)
                        }
                    }
                }
            }
        }
    }

    fun unsubscribe(topic: String, flags: SubscriptionFlags = SubscriptionFlags.NONE) {
        // A topic never subscribed gets 0 rather than -1, but a count already at 0 goes on to -1.
        subscriberCounts[topic] = subscriberCounts[topic]?.let { it - 1 } ?: 0
        if ((subscriberCounts[topic] ?: 0) < 1) {

            val stem = AppState.stemRegistry.getStem(topic)
            // The stem is shed as soon as the count drops, even when removal is delayed.
            stem?.shed()

            if (topic.firstOrNull() != '#') {
                // SUPPRESS_SERVER_MESSAGE leaves both the stream subscription and the topic's
                // handler entry in place.
                if (flags.contains(SubscriptionFlags.SUPPRESS_SERVER_MESSAGE)) return
                // A second unsubscribe while a timer is pending does nothing unless
                // NO_GRACE_PERIOD forces removal now.
                if (graceHandlers[topic] == null || flags.contains(SubscriptionFlags.NO_GRACE_PERIOD)) {
                    if (flags.contains(SubscriptionFlags.NO_GRACE_PERIOD)) {
                        unsubscribeBatched(flags, this, topic, stem)
                    } else {
                        // Start the grace period timer
                        val handler = Handler(Looper.getMainLooper())
                        // After the grace period the topic is removed, unless a subscribe cancels
                        // this handler first.
                        handler.postDelayed(
                            { unsubscribeBatchedLater(flags, this, topic, stem) },
                            GRACE_PERIOD_MS
                        )
                        graceHandlers[topic] = handler
                    }
                }
            } else {
                // Pull topics are acted on only when no grace timer is pending or NO_GRACE_PERIOD
                // is set. The delayed path also needs a stem.
                if (graceHandlers[topic] == null || flags.contains(SubscriptionFlags.NO_GRACE_PERIOD)) {
                    // A pull topic with no stem, such as a page still loading, has its request
                    // cancelled at once.
                    if (!flags.contains(SubscriptionFlags.NO_GRACE_PERIOD) && stem != null) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(
                            { unsubscribeNowFor(this, topic, stem) },
                            GRACE_PERIOD_MS
                        )
                        graceHandlers[topic] = handler
                    } else {
                        unsubscribeNowFor(this, topic, stem)
                    }
                }
            }
        }
    }

    /**
     * The default flags remove every topic at once; passing null unsubscribes each with NONE
     * instead.
     */
    fun unsubscribeAll(except: Array<String> = emptyArray(), flags: SubscriptionFlags? = SubscriptionFlags.NO_GRACE_PERIOD) {
        // Drops queued but unflushed changes; removals queued by the loop below start a fresh
        // batch.
        pendingStreamTopics = ""
        pendingPushTopics = ""
        subscriberCounts.forEach { (path, _) ->
            if (!except.contains(path)) {
                // Forcing the count to 1 makes the unsubscribe below drop it to 0 and act,
                // whatever the count was.
                subscriberCounts[path] = 1
                if (flags == null) {
                    unsubscribe(path, SubscriptionFlags.NONE)
                } else {
                    unsubscribe(path, flags)
                }
            }
        }
        // Excepted topics lose their handlers, timers and counts too; only their stream or page
        // subscriptions remain.
        topicSubscribers.clear()
        // Cancels every timer, including any just started by unsubscribe calls in the loop above.
        graceHandlers.values.forEach { it.removeCallbacksAndMessages(null) }
        graceHandlers.clear()
        subscriberCounts.clear()
    }

    final override fun onPageTopic(pageTopic: String) {
        // Each handler is removed from the end before it is called, so each runs once in reverse
        // order, and one added to this list during the loop also runs.
        topicSubscribers[pageTopic]?.let { handlers ->
            while (handlers.size > 0) {
                handlers.removeAt(handlers.size - 1)(pageTopic)
            }
        }
        // With a stem, the emptied list stays as the topic's entry; without one, the entry is
        // dropped so a later subscribe requests the page again.
        if (AppState.stemRegistry.getStem(pageTopic) == null) {
            LogUtils.log("no Stem returned for subscription  -> $pageTopic")
            topicSubscribers.remove(pageTopic)
        }
    }

    final override fun onPageError(pageTopic: String) {
        topicSubscribers[pageTopic]?.let { handlers ->
            while (handlers.size > 0) {
                handlers.removeAt(handlers.size - 1)(pageTopic)
            }
        }
        // On error the entry is always dropped, so the next subscribe retries the request.
        topicSubscribers.remove(pageTopic)
    }

    final override fun onPageLoaded(pageTopic: String) {
        // Unlike onPageTopic, the emptied entry is kept whether or not a stem exists.
        topicSubscribers[pageTopic]?.let { handlers ->
            while (handlers.size > 0) {
                handlers.removeAt(handlers.size - 1)(pageTopic)
            }
        }
    }

    final override fun onMessage(message: PubSubMessage) {
        delegates.getDelegates().forEach { delegate ->
            delegate.onStreamMessage(message)
        }
    }

    /**
     * Does nothing here and is not forwarded to delegates.
     */
    override fun onReset() {
    }

    final override fun onInfo(info: AttributeStore) {
        delegates.getDelegates().forEach { delegate ->
            delegate.onStreamStatus(info)
        }
    }

    final override fun removeDelegate(delegate: SubscriptionDelegate) {
        delegates.removeDelegate(delegate)
    }

    fun describeTopics(): String {
        // Lists every topic with handlers, pull and stream alike, one per line.
        return topicSubscribers.keys.joinToString("\n")
    }

    fun onDisconnected() {
        streamDataProcessor.close(CloseMode.SEND_CLOSE)
        AppState.logger.info("Disconnected from streamDataProcessor", "streamDataProcessor: $streamDataProcessor")
    }

    open fun reconnect() {
        streamDataProcessor.connect()
    }

    private fun flushPending() {
        // When both lists hold topics they go in one swapSubscriptions call; otherwise each
        // non-empty list is sent alone. Example: pending "a,b" with nothing to remove gives
        // subscribe("a,b").
        if (pendingStreamTopics.isNotEmpty() && pendingPushTopics.isNotEmpty()) {
            streamDataProcessor.swapSubscriptions(pendingStreamTopics, pendingPushTopics)
        }
        else {
            if (pendingStreamTopics.isNotEmpty()) {
                streamDataProcessor.subscribe(pendingStreamTopics)
            }
            if (pendingPushTopics.isNotEmpty()) {
                streamDataProcessor.unsubscribe(pendingPushTopics)
            }
        }
        pendingStreamTopics = ""
        pendingPushTopics = ""
    }

    private fun addStreamTopic(topic: String) {
        // The first topic queued into an empty batch posts a single flush, so topics added before
        // it runs share one call; a comma goes before every later topic.
        if (pendingStreamTopics.isEmpty() && pendingPushTopics.isEmpty()) {
            AppState.dispatcher.post {
                flushPending()
            }
        } else if (pendingStreamTopics.isNotEmpty()) {
            pendingStreamTopics += ","
        }
        pendingStreamTopics += topic
    }

    private fun addPushTopic(topic: String) {
        // Same batching as addStreamTopic, for topics to unsubscribe.
        if (pendingStreamTopics.isEmpty() && pendingPushTopics.isEmpty()) {
            AppState.dispatcher.post {
                flushPending()
            }
        } else if (pendingPushTopics.isNotEmpty()) {
            pendingPushTopics += ","
        }
        pendingPushTopics += topic
    }

    private fun removeTopic(path: String, stem: Stem?) {
        topicSubscribers.remove(path)
        stem?.delete()
    }

    private fun registerProcessors() {
        // Both processors report back to this manager, set once during construction.
        streamDataProcessor.listener = this
        pullDataProcessor.listener = this
    }

    fun getPageResolver() = pageResolver

    internal open fun getSubscribedPushTopics() = arrayListOf<String>().apply {
        // Iterates a copy of the keys and leaves out pull topics starting with '#'.
        topicSubscribers.keys.toTypedArray().forEach { path -> if (path.first() != '#') { this.add(path) } }
    }

    final override fun getDelegates() = delegates.getDelegates()

    companion object {
        // Grace period before an unsubscribe takes effect, 15 seconds.
        private const val GRACE_PERIOD_MS = 15_000L

        /**
         * Removes a pull topic and its related state.
         */

        private fun unsubscribeNowFor(manager: TopicSubscriptionManager, topic: String, stem: Stem?) {
            unsubscribeNow(manager, topic, stem)
        }

        /**
         * Delayed action scheduled after grace period to remove the topic from
         * stream or push subscriptions and clean up state.
         */
        private fun unsubscribeBatchedLater(flags: SubscriptionFlags, manager: TopicSubscriptionManager, topic: String, stem: Stem?) {
            unsubscribeBatched(flags, manager, topic, stem)
        }

        /**
         * Removes the topic from the stream subscriptions, directly or batched,
         * and cleans up its state.
         */
        private fun unsubscribeBatched(flags: SubscriptionFlags, manager: TopicSubscriptionManager, topic: String, stem: Stem?) {
            // DONT_BATCH removes the topic from the stream at once; otherwise it joins the pending
            // removal batch.
            if (flags.contains(SubscriptionFlags.DONT_BATCH)) {
                manager.streamDataProcessor.unsubscribe(topic)
            } else {
                manager.addPushTopic(topic)
            }
            manager.removeTopic(topic, stem)
            // Clears the topic's timer entry so a later unsubscribe can start a new grace period.
            manager.graceHandlers[topic]?.let { handler ->
                handler.removeCallbacksAndMessages(null)
                manager.graceHandlers.remove(topic)
            }
        }

        /**
         * Unsubscribes the topic from the pull processor and cleans up its state.
         */
        private fun unsubscribeNow(manager: TopicSubscriptionManager, topic: String, stem: Stem?) {
            // Cancels any page request for the topic before clearing local state.
            manager.pullDataProcessor.cancelPage(topic)
            manager.removeTopic(topic, stem)
            manager.graceHandlers[topic]?.let { handler ->
                handler.removeCallbacksAndMessages(null)
                manager.graceHandlers.remove(topic)
            }
        }
    }

}
