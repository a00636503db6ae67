/*
 * Forwards AppState stream data into a web page by calling a JavaScript callback with type, topic
 * and payload strings. Construction registers the instance as a data-processor and util delegate.
 * The page's postMessage then supplies a callback name and comma-separated topics, which are
 * registered with the TopicDelegate and subscribed. Stream messages and status go out only for
 * allowed topics and time updates always, and nothing is sent while the web view is gone or
 * suspended.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.SubscriptionDelegate
import com.calbeza.gen6.net.PubSubMessage
import com.calbeza.gen6.net.MessageType
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.util.ErrorRows
import com.google.gson.JsonSyntaxException
import java.lang.ref.WeakReference

/**
 * TopicSubscriber - Handles topic subscriptions requested by the web app.
 *
 * Manages topic subscriptions and forwards messages to the WebView via JavaScript callbacks,
 * with topic filtering and suspension awareness.
 */
internal class TopicSubscriber(
    webView: BaseWebView,
    private val delegate: TopicDelegate
) : MessagePoster, SubscriptionDelegate, ErrorRows {
    /**
     * Held weakly so the web view can be collected; each entry point returns early once get()
     * yields null.
     */
    private val webViewRef: WeakReference<BaseWebView> = WeakReference(webView)
    /**
     * Replaced by the page's callback on each decoded postMessage. Sends, including later
     * subscription callbacks, read it at call time, so they target the newest name.
     */
    private var callbackName: String = JavascriptMethodRegistry.resolveName(NativeCallback.PublicSubscribe)

    init {
        // Register as a delegate to receive data processor and util events
        AppState.dataProcessor.addDelegate(this)
        AppState.util.addDelegate(this)
    }

    override fun onTimeUpdate(time: String) {
        val webView = webViewRef.get()
        if (webView == null || webView.getSuspended()) {
            return
        }

        // Time updates skip topic filtering and use the fixed topic "__time" with the DELTA type.
        webView.evaluateJavascript(
            "${callbackName}(\"${MessageType.DELTA.value.toInt()}\",\"__time\",\"F|IN;TI=${escapeForJsString(time)};UF=55;|\")"
        )
    }

    override fun onStreamMessage(message: PubSubMessage) {
        val webView = webViewRef.get()
        if (webView == null || webView.getSuspended()) {
            return
        }

        val topic = message.topic
        val topicMatches = delegate.isTopicAllowed(topic)

        // Topics the delegate rejects are dropped without any call, and accepted bodies are
        // decoded from UTF-8 bytes before escaping.
        if (topicMatches) {
            val decodedBody = String(message.message, Charsets.UTF_8)

            // Escape the body so it can be embedded in a JavaScript string literal
            val cleanedJSONString = escapeForJsString(decodedBody)

            webView.evaluateJavascript(
                "${callbackName}(\"${message.messageType.value.toInt()}\", \"${escapeForJsString(topic)}\", \"${cleanedJSONString}\")"
            )
        }
    }

    override fun onReset() {
    }

    override fun onStreamStatus(info: AttributeStore) {
        val webView = webViewRef.get()
        if (webView == null || webView.getSuspended()) {
            return
        }

        // A missing topic is checked against the delegate as an empty string and, if allowed,
        // reported as "EMPTY" in the payload.
        val topic = info.getString(AttributeKey.CategoryConstants.topicKey())
        if (delegate.isTopicAllowed(topic ?: "")) {
            webView.evaluateJavascript(
                "${callbackName}(\"${MessageType.INITIAL_TOPIC_LOAD.value.toInt()}\",\"EMPTY\",\"F|IN;EM=1;TO=${escapeForJsString(info.getString(AttributeKey.CategoryConstants.topicKey()) ?: "EMPTY")};|\")"
            )
        }
    }

    /**
     * Refreshes the push session after an error or a resume: the stream connects again.
     */
    fun refresh(sessionId: String) {
        AppState.logger.info("Refreshing push session", "session: $sessionId")
        AppState.dataProcessor.reconnect()
    }

    override fun postMessage(message: String) {
        val webView = webViewRef.get()
        if (webView == null || webView.getSuspended()) {
            return
        }

        // Malformed JSON is logged with the raw text. Both it and a null result return before any
        // topic or the callback name changes.
        val decoded = try {
            gson.fromJson(message, PublicPushSubscribePayload::class.java)
        } catch (e: JsonSyntaxException) {
            AppState.logger.error(
                "Could not decode message message in ${NativeEvent.PublicPushSubscribe.value} call", mapOf("message" to message)
            )
            return
        } ?: return

        callbackName = decoded.callback
        val delimitedTopicList = decoded.topic
        // Topics are split on commas without trimming: "a, b" gives "a" and " b", and an empty
        // topic field gives one empty topic.
        val topics = delimitedTopicList.split(",")

        for (t in topics) {
            this.delegate.registerTopic(t)
            // With a known stem, every subscription callback sends that stem's encoded snapshot as
            // an initial load; otherwise the topic is subscribed with a no-op callback.
            val stem = AppState.stemRegistry.getStem(t)
            if (stem != null) {
                AppState.dataProcessor.subscribe(t) {
                    sendTopicData(stem, webView, this, t, it)
                }
            } else {
                AppState.dataProcessor.subscribe(t) {}
            }
        }
    }

    private fun sendTopicData(
        stem: Stem,
        callbackWebView: BaseWebView,
        owner: TopicSubscriber,
        topic: String,
        data: String
    ) {
        val stemString: String
        try {
            // On failure the topic id and error text are logged and nothing is sent to the page.
            stemString = stem.toEncodedString()
        } catch (e: Exception) {
            val errorDictionary = mapOf(
                "topicID: " to stem.data.getString(AttributeKey.TOPIC).toString(),
                "Error: " to e.message.toString()
            )

            AppState.logger.error("Failed to convert stem to 2Char", errorDictionary)
            return
        }

        callbackWebView.evaluateJavascript(
            "${owner.callbackName}(\"${MessageType.INITIAL_TOPIC_LOAD.value.toInt()}\", \"${escapeForJsString(topic)}\", \"${escapeForJsString(stemString)}\")"
        )
    }

    private fun escapeForJsString(value: String): String {
        // Backslashes go first so those added by later replacements stay single: a"b becomes a\"b.
        // U+2028 and U+2029 can end a JavaScript string literal, so they are escaped too.
        return value
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }
}
