/*
 * Receives a quick-deposit JSON message from a web page, stores its amount in balance preferences,
 * then tells the page whether the session token changed meanwhile. postMessage decodes the payload
 * and snapshots AppState.sessionToken. It then asks the preferences loader to ensure preferences,
 * passing onComplete as the callback. The two fields carry state between those calls, so a second
 * message arriving before completion overwrites them.
 */
package com.calbeza.mainmodule

import app.settings.UserPreferencesLoader
import com.calbeza.applicationpreferences.BalancePreferences
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.util.PreferenceStore
import com.google.gson.JsonSyntaxException
import java.lang.ref.WeakReference

internal class QuickDepositMessageHandler(webView: BaseWebView): MessagePoster {

    /**
     * Held weakly so this handler does not keep the web view alive; if it is gone, onComplete does
     * nothing.
     */
    private val webViewRef = WeakReference(webView)

    private var pendingPayload: LaunchQuickDepositPayload? = null
    private var lastSessionId: String? = null

    // Reports to the page's callback whether the session token has changed since the deposit message
    fun onComplete() {
        webViewRef.get()?.run {
            evaluateJavascript(
                "${ pendingPayload?.callback }(${ lastSessionId != AppState.sessionToken })"
            )
        }
    }

    override fun postMessage(message: String) {
        try {
            pendingPayload = WebBridgeRegistry.gson.fromJson(message, LaunchQuickDepositPayload::class.java)

        } catch (e: JsonSyntaxException) {
            AppState.logger.info(
                "Could not decode quick deposit payload data from message",
                mapOf("message" to message)
            )

            // On malformed JSON the previous payload and session snapshot stay as they were, and
            // no callback is scheduled.
            return
        }

        pendingPayload?.run {
            PreferenceStore.get<BalancePreferences>().depositAmount = amount
        }

        // Snapshot taken before loading preferences, so onComplete can compare it with the token
        // afterwards.
        lastSessionId = AppState.sessionToken

        UserPreferencesLoader.getInstance()
            .ensureUserPreferences(::onComplete)
    }
}
