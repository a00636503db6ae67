/*
 * Takes subscribe requests posted as JSON by a web page, registers them with the data processor
 * and answers through the JavaScript callback named in the request. postMessage decodes the
 * payload, picks one flag and subscribes with a lambda; each run of that lambda calls
 * deliverTopic, which encodes the topic's data and passes it to the callback. The WebView is held
 * only weakly.
 */
package com.calbeza.mainmodule

import android.text.TextUtils
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.PullDataProcessor
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.SubscriptionFlags
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.google.gson.JsonSyntaxException
import java.lang.ref.WeakReference

/**
 * Subscribes to data topics requested by a WebView and pushes the topic data back to it.
 *
 *  * WeakReference on the WebView, no leak across reload/exit.
 */
internal class WebViewDataBridge(wv: BaseWebView) : MessagePoster {

    companion object {
        // Sends the topic's data, or the data of its buffered messages, to the WebView's callback.
        private fun deliverTopic(payload: PullDataProcessorSubscribePayload, bridge: WebViewDataBridge, topic: String) {

            val stem = AppState.stemRegistry.getStem(topic)

            // Without a registered stem the page's callback is never called for this topic.
            if (stem == null) {
                AppState.logger.info(
                    "The requested data does not exist, page will be blank or unresponsive for topic", mapOf(
                        "Topic: " to topic
                    )
                )
                return
            }

            if (payload.callback == null) {
                return
            }

            val bufferedMessages = PullDataProcessor.getCachedPages(topic)

            // Cached pages take the place of the topic's own stem: each page's stem is encoded,
            // and the results are joined into one string with a backspace character between them.
            if (bufferedMessages != null && bufferedMessages.size > 0) {
                val all_2Char = mutableListOf<String>()

                for (dm in bufferedMessages) {
                    // A page with no stem, or one whose encoding throws, is left out and the rest
                    // are still sent.
                    val messageStem = AppState.stemRegistry.getStem(dm.topic) ?: continue

                    try {
                        all_2Char.add(messageStem.toEncodedString())
                    } catch (e: Exception) {
                        AppState.logger.error(
                            "Failed to convert stem to 2Char", mapOf(
                                "topicID: " to "${stem.data.getString(AttributeKey.TOPIC)}",
                                "Error: " to "${e.message}"
                            )
                        )
                    }
                }
                // If the WebView has been collected, get() returns null and nothing is sent.
                bridge.webViewRef.get()?.evaluateJavascript(
                    "${payload.callback}(${toJsStringLiteral(payload.topic)}, ${toJsStringLiteral(TextUtils.join("\b", all_2Char))})"
                )
            } else {
                var twoCharMessage = ""
                try {
                    twoCharMessage = stem.toEncodedString()
                } catch (e: Exception) {
                    AppState.logger.error(
                        "Failed to convert stem to 2Char", mapOf(
                            "topicID: " to "${stem.data.getString(AttributeKey.TOPIC)}",
                            "Error: " to "${e.message}"
                        )
                    )
                    // A failed encoding here ends delivery, so the callback is not called.
                    return
                }

                bridge.webViewRef.get()?.evaluateJavascript(
                    "${payload.callback}(${toJsStringLiteral(payload.topic)}, ${toJsStringLiteral(twoCharMessage)})"
                )
            }

        }

        // Quotes and escapes a value as a JavaScript string literal.
        private fun toJsStringLiteral(value: String?): String {
            // Gson writes a string as a quoted, escaped JSON string, which JavaScript also reads
            // as a string literal; null becomes the quoted text null.
            return WebBridgeRegistry.gson.toJson(value ?: "null")
        }
    }

    private val webViewRef = WeakReference(wv)

    override fun postMessage(message: String) {
        val payload = try {
            WebBridgeRegistry.gson.fromJson(
                message,
                PullDataProcessorSubscribePayload::class.java
            )
        } catch (e: JsonSyntaxException) {
            AppState.logger.error(
                "Could not decode topic message in ${NativeEvent.PullDataProcessorSubscribe.value} call", mapOf(
                    "message: " to message
                )
            )
            // Malformed JSON is logged and dropped, and no subscription is made.
            return
        }

        // Checks flags from last declared to first and keeps the first whose bits are all set in
        // opt_flags, so only one flag is used. With no match, or no opt_flags, it falls back to
        // NONE.
        val subscriptionFlag = SubscriptionFlags.values().reversed().firstOrNull { payload?.opt_flags?.and(it.rawValue) == it.rawValue } ?: SubscriptionFlags.NONE

        // The lambda reuses the same decoded payload on every delivery.
        AppState.dataProcessor.subscribe(
            payload.topic,
            subscriptionFlag,
            payload.customUrl,
            { topic: String -> deliverTopic(payload, this, topic) }
        )
    }
}
