package com.calbeza.gen6.ui

import android.webkit.JavascriptInterface
import com.calbeza.gen6.data.AppState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AndroidMessageHandlers() {

    /**
     * Keyed by NativeEvent.value, the same string JavaScript passes as the method.
     */
    private val handlers = mutableMapOf<String, MessagePoster>()

    fun register(method: NativeEvent, handler: MessagePoster) {
        handlers[method.value] = handler
    }

    fun unregister(method: NativeEvent) {
        handlers.remove(method.value)
    }

    @JavascriptInterface
    fun methodSupported(method: String): Boolean = handlers.containsKey(method)

    @JavascriptInterface
    fun postMessage(method: String, message: String) {
        // Messages for an unregistered method, or a value NativeEvent does not recognise, are
        // dropped silently.
        handlers[method]?.let { handler ->
            NativeEvent.fromCode(method)?.let {
                // Hand the message over to the bridge on the main thread
                CoroutineScope(Dispatchers.Main).launch {
                    AppState.dispatcher.post { handler.postMessage(message) }
                }
            }
        }
    }
}
