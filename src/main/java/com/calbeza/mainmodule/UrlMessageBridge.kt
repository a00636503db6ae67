package com.calbeza.mainmodule

import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.sportsbook.App

/**
 * Opens a RedirectWebView popup for each posted message, loading the message as
 * its URL when it is not empty.
 */
internal class UrlMessageBridge : MessagePoster {
    override fun postMessage(message: String) {
        // The message is dropped when no context is available.
        val ctx = App.appContext ?: return
        val redirectWebView = RedirectWebView(ctx)
        // An empty message still opens the popup, without a URL.
        if (message.isNotEmpty()) {
            redirectWebView.url = message
        }
        // Each message adds one more popup over a darkwash.
        PopupManager.addPopupWithDarkwash(redirectWebView)
    }
}
