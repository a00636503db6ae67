/*
 * Decodes an unsubscribe request from the web layer and unsubscribes each comma-separated topic
 * from the session router with no grace period; malformed JSON is logged, and empty input is
 * ignored.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.SubscriptionFlags
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.google.gson.JsonSyntaxException

/**
 * Unsubscription from private topics.
 */
internal class PrivatePushUnsubscribeHandler : MessagePoster {
    override fun postMessage(message: String) {
        val unpackedMessage = try { GsonHolder2.gson.fromJson(message, PrivatePushUnsubscribePayload::class.java) } catch (e : JsonSyntaxException) {
            AppState.logger.error("Could not decode message message in ${NativeEvent.PrivatePushUnsubscribe.value} call", mapOf("message" to message));
            return
        } ?: return

        // Splits only on commas, with no trimming or de-duplication, so "a,a" unsubscribes a
        // twice.
        val topicIds = unpackedMessage.topic.split(",")

        for (topicId in topicIds) {
            AppState.sessionRouter.unsubscribe(topicId, SubscriptionFlags.NO_GRACE_PERIOD)
        }
    }
}
