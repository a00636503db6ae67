/*
 * Tracks which public topics the web page has subscribed to and answers whether a topic may be
 * delivered. At construction it installs the subscribe, unsubscribe and send handlers on the web
 * view and registers itself as a web view delegate. The subscriber reports topics back through
 * registerTopic, and removals arrive through onTopicRemoved. An error or a suspension clears the
 * map. After an error, or after the page's reconnect callback finishes on resume, a refresh is
 * scheduled through after that passes the current session token to the subscriber.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.WebEventListener
import java.lang.ref.WeakReference

/**
 * Manages the delivery of public topic information.
 */
class PublicPushManager(webView: BaseWebView) : WebEventListener, TopicDelegate, TopicUnsubscribeListener {

    private val weakWebView = WeakReference(webView)
    private val topicSubscriber = TopicSubscriber(webView, this)
    /**
     * Used as a set: only the presence of a key is read, so the stored true carries no meaning.
     */
    private var subscriptions = mutableMapOf<String, Boolean>()

    init {
        // register all message handlers

        // register for topic subscription
        webView.installMessageHandler(topicSubscriber, NativeEvent.PublicPushSubscribe)
        // register for topic unsubscription
        webView.installMessageHandler(PublicPushUnsubscribeHandler(this), NativeEvent.PublicPushUnsubscribe)
        // register for topic send request
        webView.installMessageHandler(PublicPushSendHandler(), NativeEvent.PublicPushSend)
        // register as a delegate of the web view.
        webView.addDelegate(this)
    }

    override fun onPageReset() {
    }

    /**
     * A plain ID is allowed when it or any ancestor in the stem tree is subscribed; for example,
     * with parent P subscribed, child C passes once the walk up from C reaches P.
     */
    override fun isTopicAllowed(topicID: String): Boolean {
        val splitTopicID = topicID.split("/")

        if(splitTopicID.size == 1) {
            var topicParent = AppState.stemRegistry.getStem(topicID)

            while (topicParent != null) {
                val parentTopicID = topicParent.data.getString(AttributeKey.TOPIC) ?: ""

                if(subscriptions[parentTopicID] != null) {
                    return true
                }

                topicParent = topicParent.parent;
            }
        } else {
            // For an ID such as "x/y", each part is checked recursively and any allowed part
            // allows the whole; otherwise the full ID must itself be a key in the map.
            val topicIDs = splitTopicID

            for(topicID in topicIDs) {
                if(isTopicAllowed(topicID)) {
                    return true
                }
            }
        }

        return subscriptions[topicID] != null
    }

    override fun registerTopic(topicID: String) {
        subscriptions[topicID] = true
    }

    override fun onTopicRemoved(topicID: String) {
        subscriptions.remove(topicID)
    }

    override fun onError() {
        // Replaces the map, so isTopicAllowed rejects every topic until the subscriber registers
        // topics again.
        subscriptions = mutableMapOf()

        // Schedule push session refresh.
        after(1f) {
            refreshSession(this)
        }
    }

    override fun onClose2() {
    }

    override fun onDataReceived(type: NativeEvent, data: ByteArray) {
        super.onDataReceived(type, data)
    }

    override fun onMessageReceived(type: NativeEvent, message: String) {
        super.onMessageReceived(type, message)
    }

    override fun onUrlChanged(old: String, new: String) {
        super.onUrlChanged(old, new)
    }

    override fun onSuspendedChanged(suspended: Boolean) {
        // If the web view has suspended, drop all topic subscriptions.
        if (suspended) {
            subscriptions = mutableMapOf()
            return;
        }

        // cache web view reference
        val webView = weakWebView.get() ?: return

        // On resume the page's reconnect callback runs first, and the session refresh is scheduled
        // only from its completion callback.
        webView.evaluateJavascript("${JavascriptMethodRegistry.resolveName(NativeCallback.ReconnectPush)}()") { _, _ ->
            // Schedule a push session refresh.
            after(1f) {
                refreshSession(this)
            }
        }
    }

    override fun onReady() {
    }

    override fun shouldInterceptUrl(url: String): Boolean {
        super.shouldInterceptUrl(url)
        // Never intercepts a URL, whatever the superclass returns.
        return false;
    }

    companion object {
        private fun refreshSession(manager: PublicPushManager) {
            manager.refreshSessionState()
        }

        private fun PublicPushManager.refreshSessionState() {
            // A missing session token is passed as an empty string rather than skipping the
            // refresh.
            topicSubscriber.refresh(AppState.sessionToken ?: "")
        }
    }
}
