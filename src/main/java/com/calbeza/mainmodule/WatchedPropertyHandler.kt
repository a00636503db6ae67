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
            val javascript = JavascriptMethodRegistry.resolveName(NativeCallback.AppConsoleModuleWatchedPropertyChanged) + "(${jsString(key)}, ${jsString(value)})"
            handler.webViewRef.get()?.evaluateJavascript(javascript)
        }

        private fun jsString(text: String): String {
            val sb = StringBuilder("\"")
            for (c in text) {
                if (c == '"' || c == '\\' || c == '\'' || c < ' ' || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
                    sb.append("\\u%04x".format(c.code))
                } else {
                    sb.append(c)
                }
            }
            return sb.append('"').toString()
        }
    }
}
