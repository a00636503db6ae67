package com.calbeza.gen6.ui

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

open class JsMessageBridge(
    private val key: NativeEvent,
    private val webview: BaseWebView
) : MessagePoster {

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    // Hands each message to the webview on the main thread.
    @JavascriptInterface
    override fun postMessage(message: String) {
        // JavascriptInterface calls arrive off the main thread. Posting keeps invokeNativeMessage on
        // the UI thread, and messages run in the order they arrived.
        handler.post { webview.invokeNativeMessage(key, message, message.toByteArray(Charsets.UTF_8)) }
    }
}
