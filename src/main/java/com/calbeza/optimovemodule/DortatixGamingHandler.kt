/*
 * Takes strings posted from a web view and parses them with Gson into DortatixWebMessage. It
 * passes the two priority-message events on to the module held by the shared
 * DortatixMessageHandler. Empty strings, unparsable input and unknown messages are dropped, and
 * only a parse failure is logged.
 */
package com.calbeza.optimovemodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.google.gson.Gson

class DortatixGamingHandler(private val dortatixMessageHandler: DortatixMessageHandler) : MessagePoster {
    override fun postMessage(message: String) {
        if (message.isNotEmpty()) {
            val webMessage: DortatixWebMessage? = try {
                Gson().fromJson(message, DortatixWebMessage::class.java)
            } catch (ex: Exception) {
                AppState.logger.error("Dortatix - DortatixGamingHandler - Failed to decode DortatixWebMessage for Gaming", mapOf("action" to ex.message.toString()))
                null
            }

            // Gson can also return null without throwing, so both failure paths stop here.
            webMessage ?: return

            // A null or unmatched message field falls through this when and has no effect.
            when (webMessage.message) {
                NativeEvent.WillDisplayPriorityMessage.value -> dortatixMessageHandler.dortatixModule.onWillDisplayPriorityMessage()
                NativeEvent.DidFinishPriorityMessageDisplay.value -> dortatixMessageHandler.dortatixModule.onDidFinishPriorityMessageDisplay()
            }
        }
    }
}
