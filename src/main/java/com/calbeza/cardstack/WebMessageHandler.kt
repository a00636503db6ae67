/*
 * Decodes JSON posted from a WebViewCard into an ExtraPayload and acts on its message field: NAV
 * navigates to the payload url, LOGIN only logs an error, and REFERAFRIEND or any other value does
 * nothing.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.navigation.NavigationManager
import com.google.gson.Gson

internal class WebMessageHandler(
    card: WebViewCard
) : MessagePoster {

    var card: WebViewCard? = card

    override fun postMessage(message: String) {
        // An empty message, malformed JSON or a null decode result all end with no action; only
        // parse exceptions are logged.
        if (message == "") return

        val payload = try {
            Gson().fromJson(message, ExtraPayload::class.java)
        } catch (e: Exception) {
            AppState.logger.error("Failed to decode ExtraPayload", mapOf("Error" to (e.message ?: "")))
            null
        } ?: return

        when (payload.message) {
            "NAV" -> {
                val url = payload.url ?: return
                NavigationManager.navigate(url)
            }

            "LOGIN" -> {
                AppState.logger.error("LOGIN received from WebviewCard")
            }

            "REFERAFRIEND" -> Unit
        }
    }
}
