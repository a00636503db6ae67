/*
 * Decodes a JSON payload from the web layer into a topic and a message and publishes it through
 * the session router; malformed JSON is logged with the raw message and dropped.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.google.gson.JsonSyntaxException

/**
 * Sends a message to a private push topic.
 */
internal class PrivatePushSendHandler : MessagePoster {
    override fun postMessage(message: String) {
        val unpackedMessage = try { GsonHolder2.gson.fromJson(message, PrivatePushSendPayload::class.java) } catch (e : JsonSyntaxException) {
            AppState.logger.error("Could not decode message message in ${NativeEvent.PrivatePushSend.value} call", mapOf("message" to message));
            return
        } ?: return
        AppState.sessionRouter.publish(unpackedMessage.topic, unpackedMessage.message)
    }
}
