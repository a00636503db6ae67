/*
 * Decodes a JSON payload from the web layer and publishes its message to its topic through the
 * data processor; malformed JSON is logged with the raw message and dropped.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.google.gson.JsonSyntaxException

/**
 * Sends a message to a public push topic.
 */
internal class PublicPushSendHandler : MessagePoster {
    override fun postMessage(message: String) {
        val unpackedMessage = try { GsonHolder2.gson.fromJson(message, PublicPushSendPayload::class.java) } catch (e : JsonSyntaxException) {
            AppState.logger.error("Could not decode message message in ${NativeEvent.PublicPushSend.value} call", mapOf("message" to message));
            return
        }
        AppState.dataProcessor.publish(unpackedMessage.topic, unpackedMessage.message)
    }
}
