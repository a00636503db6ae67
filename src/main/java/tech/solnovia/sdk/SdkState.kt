package tech.solnovia.sdk

/**
 * The SDK's connection state, before login (SLEEP_*) and after it (LOGGED_*), and the outcome of
 * the last check once one is known.
 */
enum class SdkState {
    SLEEP_CONNECTING,
    SLEEP_CONNECTED,
    SLEEP_CONNECTION_ERROR,
    LOGGED_CONNECTING,
    LOGGED_CONNECTED,
    LOGGED_CONNECTION_ERROR,
    ALLOWED,
    DENIED;

    fun isConnectionError(): Boolean = this == SLEEP_CONNECTION_ERROR || this == LOGGED_CONNECTION_ERROR

    fun isLoggedIn(): Boolean = this != SLEEP_CONNECTING && this != SLEEP_CONNECTED && this != SLEEP_CONNECTION_ERROR
}
