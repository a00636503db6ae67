/*
 * Decodes a message into a payload naming a topic and unsubscribes that topic from the data
 * processor with no grace period; malformed JSON is logged with the raw message and then dropped.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.SubscriptionFlags
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.google.gson.JsonSyntaxException

internal class PullDataProcessorCancelSubscribeHandler : MessagePoster {

    override fun postMessage(message: String) {
        var payload: PullDataProcessorCancelSubscribePayload
        try {
            payload = gson.fromJson(message, PullDataProcessorCancelSubscribePayload::class.java)
        } catch (e: JsonSyntaxException){
            AppState.logger.error("Could not decode topic message in ${NativeEvent.PullDataProcessorCancelSubscribe.value} call", mapOf("message" to message))
            return
        }
        // The topic string is passed whole, with no comma splitting.
        AppState.dataProcessor.unsubscribe(payload.topic, flags = SubscriptionFlags.NO_GRACE_PERIOD)
    }
}
