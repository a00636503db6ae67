package com.calbeza.gen6.ui

import android.webkit.JavascriptInterface
import com.calbeza.gen6.data.AppState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AndroidMessageHandlers() {

    /**
     * Keyed by MessageType.value, the same string JavaScript passes as the method.
     */
    private val handlers = mutableMapOf<String, IJsMessageBridge>()

    fun register(method: MessageType, handler: IJsMessageBridge) {
        handlers[method.value] = handler
    }

    fun unregister(method: MessageType) {
        handlers.remove(method.name)
    }

    @JavascriptInterface
    fun methodSupported(method: String): Boolean = handlers.containsKey(method)

    @JavascriptInterface
    fun postMessage(method: String, message: String) {
        // Messages for an unregistered method, or a value MessageType does not recognise, are
        // dropped silently.
        handlers[method]?.let { handler ->
            MessageType.fromValue(method)?.let {
                // Hand the message over to the bridge on the main thread
                CoroutineScope(Dispatchers.Main).launch {
                    AppState.dispatcher.post { handler.postMessage(message) }
                }
            }
        }
    }
}
