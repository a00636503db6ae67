/*
 * Lets the web page watch settings: each posted message is logged and passed to
 * SettingsStore.observe, and every change it reports is sent back as a call to the resolved
 * watched-property JavaScript callback with the key and value.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.util.SettingsStore
import java.lang.ref.WeakReference

internal class WatchedPropertyHandler(webView: BaseWebView) : MessagePoster {

    private val webViewRef = WeakReference(webView)

    override fun postMessage(message: String) {
        AppState.logger.info("Web View is watching", mapOf("message" to message))
        SettingsStore.observe(message) { key, value ->
            notifyPropertyChanged(this, key, value)
        }
    }

    companion object {

        private fun notifyPropertyChanged(handler: WatchedPropertyHandler, key: String, value: String) {
            // JSON string literals, which JavaScript reads as the same strings
            val javascript = JavascriptMethodRegistry.resolveName(NativeCallback.AppConsoleModuleWatchedPropertyChanged) + "(${WebBridgeRegistry.gson.toJson(key)}, ${WebBridgeRegistry.gson.toJson(value)})"
            // The call is dropped if the web view has already been collected.
            handler.webViewRef.get()?.evaluateJavascript(javascript)
        }
    }
}
