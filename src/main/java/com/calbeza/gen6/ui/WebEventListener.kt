/*
 * Callbacks for web events, all of them optional. Each has a no-op default, and shouldInterceptUrl
 * defaults to false, so implementers override only what they need.
 */
package com.calbeza.gen6.ui

interface WebEventListener {
    fun onReady() {
    }

    fun onError() {
    }

    fun onClose2() {
    }

    fun onPageReset() {
    }

    fun onDataReceived(type: NativeEvent, data: ByteArray) {
    }

    fun onMessageReceived(type: NativeEvent, message: String) {
    }

    fun onSuspendedChanged(suspended: Boolean) {
    }

    fun onUrlChanged(url: String, previousURL: String) {
    }

    fun shouldInterceptUrl(url: String): Boolean = false
}
