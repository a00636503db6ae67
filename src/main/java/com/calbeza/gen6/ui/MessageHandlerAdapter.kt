/*
 * Exposes postMessage to WebView JavaScript and hands each message to the delegate through
 * AppState.dispatcher.post instead of on the calling thread.
 */
package com.calbeza.gen6.ui

import android.webkit.JavascriptInterface
import com.calbeza.gen6.data.AppState

open class MessageHandlerAdapter(key : NativeEvent, webview: BaseWebView, private val delegate: MessagePoster) : JsMessageBridge(key, webview) {
    @JavascriptInterface
    override fun postMessage(message: String) {
        AppState.dispatcher.post {
            delegate.postMessage(message)
        }
    }
}
