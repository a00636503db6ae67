/*
 * Decodes a message into a payload whose topic holds comma-separated names, then for each name
 * tells the listener and unsubscribes it from the data processor with no grace period. The
 * listener is held weakly, so once it is gone only the unsubscribing happens.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.SubscriptionFlags
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.google.gson.JsonSyntaxException
import java.lang.ref.WeakReference

internal class PublicPushUnsubscribeHandler(delegate: TopicUnsubscribeListener) : MessagePoster {
    private val delegate = WeakReference<TopicUnsubscribeListener>(delegate)

    override fun postMessage(message: String) {
        var payload: PublicPushUnsubscribePayload
        try {
            // The elvis return covers input that Gson decodes to null, such as an empty string.
            payload = GsonHolder2.gson.fromJson(message, PublicPushUnsubscribePayload::class.java) ?: return
        } catch (e: JsonSyntaxException){
            AppState.logger.error("Could not decode message message in ${NativeEvent.PublicPushUnsubscribe.value} call", mapOf("message" to message))
            return
        }
        // Example: "a,b" yields topics "a" and "b"; split does not trim, so "a, b" yields " b".
        payload.topic.split(",").forEach {
            this.delegate.get()?.onTopicRemoved(it)
            AppState.dataProcessor.unsubscribe(it, flags = SubscriptionFlags.NO_GRACE_PERIOD)
        }
    }
}
