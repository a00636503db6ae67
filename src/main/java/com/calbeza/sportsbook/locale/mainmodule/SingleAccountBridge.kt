/*
 * Handles JSON messages posted from the web view's single-account channel. Only
 * Gaming_LogoutAndRedirect is acted on: it navigates to the given URL, then marks the user logged
 * out and clears the session.
 */
package com.calbeza.sportsbook.locale.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.loginmodule.LoginStateHolder
import com.google.gson.Gson
import java.net.MalformedURLException
import java.net.URL

internal class SingleAccountBridge : MessagePoster {

    override fun postMessage(message: String) {
        if (message.isEmpty()) {return}
        val payload = try {
            val gson = Gson()
            // Gson returns null for input such as whitespace, which is ignored without a report.
            val payload = gson.fromJson(message, SingleAccountPayload::class.java) ?: return
            payload
        } catch (ex: Exception) {
            ErrorReporter.reportError("Failed to decode Single Account payload", ex.message?:"")
            return
        }
        if (payload.message == "Gaming_LogoutAndRedirect") {
            try {
                // Constructing a URL rejects malformed strings before anything changes, so a bad
                // URL neither navigates nor logs the user out.
                val url = URL(payload.url)
                NavigationManager.navigate(url.toString())
                // Runs after navigation starts; if navigate throws, the user remains logged in.
                AppState.metrics.isLoggedIn = false
                LoginStateHolder.store.clearSession()
            } catch (ex: MalformedURLException) {
                AppState.logger.error("Invalid URL from Gaming_LogoutAndRedirect", "Error: ${ex.message?:"Unknown error"}")
            }
        }
    }
}
