package app.session

/**
 * Where the SDK stands: connecting or connected while idle (SLEEP_*), the same once a user is
 * logged in (LOGGED_*), and the outcome of the last check (ALLOWED, DENIED).
 */
enum class SdkState {
    SLEEP_CONNECTING,
    SLEEP_CONNECTED,
    CONNECTED,
    LOGGED_CONNECTING,
    LOGGED_CONNECTED,
    LOGGED_IN,
    ALLOWED,
    DENIED,
}
