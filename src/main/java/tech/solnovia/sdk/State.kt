package tech.solnovia.sdk

import tech.solnovia.AtomicReference

/**
 * Holds the SdkState and tells the listener of each change. A connection attempt keeps the
 * logged-in side of the state; its end is also told to the connection status callback.
 */
class State(private val listener: StateListener) {
    private val stateRef = AtomicReference(SdkState.SLEEP_CONNECTING)
    private val connectionStatusCallbackRef = AtomicReference<((Boolean) -> Unit)?>(null)

    val sdkState: SdkState get() = stateRef.value

    fun update(newState: SdkState) {
        stateRef.value = newState
        listener.onSdkStateUpdate(newState)
    }

    fun isLoggedIn(): Boolean = sdkState.isLoggedIn()

    fun setConnectionStatusCallback(callback: (Boolean) -> Unit) {
        connectionStatusCallbackRef.value = callback
    }

    fun tryConnecting() {
        update(if (isLoggedIn()) SdkState.LOGGED_CONNECTING else SdkState.SLEEP_CONNECTING)
    }

    fun finishConnecting() {
        update(if (isLoggedIn()) SdkState.LOGGED_CONNECTED else SdkState.SLEEP_CONNECTED)
        connectionStatusCallbackRef.value?.invoke(true)
    }

    fun failConnecting() {
        update(if (isLoggedIn()) SdkState.LOGGED_CONNECTION_ERROR else SdkState.SLEEP_CONNECTION_ERROR)
        connectionStatusCallbackRef.value?.invoke(false)
    }
}
