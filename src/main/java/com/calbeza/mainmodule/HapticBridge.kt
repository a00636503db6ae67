/*
 * Maps haptic type names posted as messages to Haptics calls on the wrapped web view, and logs an
 * error for any unrecognised name.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.util.Haptics

internal class HapticBridge(private var webView: BaseWebView) : MessagePoster {

    override fun postMessage(message: String) {
        // Matching is exact and case-sensitive, so "success" is logged as unsupported.
        when (message) {
            "Selection" -> Haptics.selection(webView)

            "Success" -> Haptics.success(webView)

            "Warning" -> Haptics.warning(webView)

            "Error" -> Haptics.error(webView)

            "LongPress" -> Haptics.longPress(webView)

            else -> AppState.logger.error("Unsupported haptic type", mapOf("message" to message))
        }
    }
}
