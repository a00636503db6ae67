package com.calbeza.gen6.data

/**
 * The state of the user's site session as the web pages report it (AppState.metrics.sessionState).
 */
class SessionState {
    /**
     * Set when a page says the session changed, so the pages are being replayed under the new one.
     */
    var replayInProgress: Boolean = false
}
