/*
 * Connects private push topics to a web view. postMessage decodes a subscribe request, keeps its
 * JavaScript callback name and subscribes each comma-separated topic through the session router.
 * The handler registers itself as a delegate of the session router and AppState.util at
 * construction, so later stream, push, time and status events arrive here. They are forwarded by
 * calling the stored callback with a message type, a topic and an escaped payload. Each entry
 * point returns early when the weakly held web view is gone or suspended.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.SubscriptionDelegate
import com.calbeza.gen6.net.PubSubMessage
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.util.ErrorRows
import com.google.gson.JsonSyntaxException
import java.lang.ref.WeakReference
import kotlin.text.Charsets

/**
 * Subscription to a private topic.
 */
internal class PrivatePushSubscribeHandler constructor(webView: BaseWebView) : MessagePoster, SubscriptionDelegate, ErrorRows {
    private val weakWebView = WeakReference(webView)
    /**
     * Starts as the registry's name for the private-subscribe callback and is replaced by each
     * decoded request's callback; every JavaScript call in this class uses the current value.
     */
    private var callback = JavascriptMethodRegistry.resolveName(NativeCallback.PrivateSubscribe);

    init {
        AppState.sessionRouter.addDelegate(this)
        AppState.util.addDelegate(this)
    }

    override fun postMessage(message: String) {
        val webView = weakWebView.get() ?: return
        if (webView.getSuspended()) return

        val unpackedMessage = try { GsonHolder2.gson.fromJson(message, PrivatePushSubscribePayload::class.java) } catch (e : JsonSyntaxException) {
            AppState.logger.error("Could not decode message message in ${NativeEvent.PrivatePushSubscribe.value} call", mapOf("message" to message));
            return
        } ?: return

        // Replaced before subscribing so the completion handlers and all later events call back
        // into the newly requested function.
        callback = unpackedMessage.callback

        // A value such as "a,b" subscribes a and b separately; no trimming is done, so in "a, b"
        // the second topic keeps its leading space.
        val topicIDs = unpackedMessage.topic.split(",")

        for (topicID in topicIDs) {
            val stem = AppState.stemRegistry.getStem(topicID)

            // A topic with a known stem gets a handler that pushes the stem's current encoded
            // state to the page once the subscription completes; an unknown topic subscribes with
            // a handler that ignores the result.
            if(stem != null) {
                AppState.sessionRouter.subscribe(topicID, handler = { success ->
                    sendTopicState(stem, webView, this, topicID, success);
                })
            } else {
                AppState.sessionRouter.subscribe(topicID, handler = ::noOp)
            }
        }
    }

    override fun onStreamMessage(message: PubSubMessage) {
        val webView = weakWebView.get() ?: return
        if (webView.getSuspended()) return
        // Backslashes are escaped first so the backslashes added for quotes, apostrophes and line
        // breaks are not doubled again; for example a"b becomes a\"b inside the double-quoted
        // argument.
        val postMessage = String(message.message, Charsets.UTF_8).replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n","\\n").replace("\r", "\\r");

        webView.evaluateJavascript("${callback}(\"${message.messageType.value.toInt()}\", \"${escapeJs(message.topic)}\", \"${postMessage}\")");
    }

    override fun onPushMessage(message: PubSubMessage) {
        val webView = weakWebView.get() ?: return
        if (webView.getSuspended()) return

        webView.evaluateJavascript("${callback}(\"${message.messageType.value.toInt()}\", \"${escapeJs(message.topic)}\", \"${escapeJs(String(message.message, Charsets.UTF_8))}\")")
    }

    override fun onReset() {
    }

    override fun onTimeUpdate(time: String) {
        val webView = weakWebView.get() ?: return
        if (webView.getSuspended()) return

        webView.evaluateJavascript("${callback}(\"${com.calbeza.gen6.net.MessageType.DELTA.value.toInt()}\",\"__time\",\"F|IN;TI=${escapeJs(time)};UF=55;|\")")
    }

    override fun onStreamStatus(info: AttributeStore) {
        val webView = this.weakWebView.get() ?: return
        if (webView.getSuspended()) return

        info.getString(AttributeKey.CategoryConstants.topicKey())?.also {
            webView.evaluateJavascript("${callback}(\"${com.calbeza.gen6.net.MessageType.INITIAL_TOPIC_LOAD.value.toInt()}\",\"EMPTY\",\"F|IN;EM=1;TO=${escapeJs(info.getString(AttributeKey.CategoryConstants.topicKey()) ?: "EMPTY")};|\")")
        }
    }

    companion object {
        private fun noOp(it: String) {
        }

        private fun escapeJs(value: String): String {
            return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
        }

        private fun sendTopicState(stem: Stem, webView: BaseWebView, handler: PrivatePushSubscribeHandler, topicID: String, it: String) {
            // An encoding failure is logged with the stem's own topic attribute and ends the call,
            // so the page receives nothing for that topic.
            val encodedData = try {
                stem.toEncodedString()
            } catch(e : java.lang.Exception) {
                val topicID = stem.data.getString(AttributeKey.TOPIC).toString()
                AppState.logger.error("Failed to convert stem to 2Char", mapOf( "topicID: " to topicID,"Error: " to e.message.toString()))
                return
            }

            // Reads the handler's callback at delivery time, so if a later request changes it
            // before the subscription completes, the new function receives this data.
            webView.evaluateJavascript("${handler.callback}(\"${com.calbeza.gen6.net.MessageType.INITIAL_TOPIC_LOAD.value.toInt()}\", \"${escapeJs(topicID)}\", \"${escapeJs(encodedData)}\")");
        }
    }
}
