package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.loginlib.oauth.messagehandler.OAuthMembersMessageHandler
import com.google.gson.Gson

/**
 * The "members" channel of a web-page card: the members pages' OAuth sign-in messages go to the
 * login library's handler on the card's web view.
 */
internal class WebMessageHandler2(
    private val context: Context,
    card: WebViewCard
) : MessagePoster {

    var card: WebViewCard? = card

    private val oauthHandler: OAuthMembersMessageHandler? by lazy {
        card.webView?.let { OAuthMembersMessageHandler(it) }
    }

    override fun postMessage(message: String) {
        if (message == "") return

        val payload = try {
            Gson().fromJson(message, OAuthMembersMessageHandler.Payload::class.java)
        } catch (e: Exception) {
            AppState.logger.error("Failed to decode MembersPayload", mapOf("Error" to (e.message ?: "")))
            null
        } ?: return

        val handler = oauthHandler ?: return
        if (handler.isNavOauthMessage(payload.message)) {
            handler.handleMessage(payload, message)
        }
    }
}
