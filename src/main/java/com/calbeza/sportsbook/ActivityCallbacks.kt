package com.calbeza.sportsbook

import android.content.Intent

/**
 * Activity events AppDelegate passes to its registered delegates: onHostResumed when the app comes
 * back to the foreground (onRestart), onHostPaused when it goes to the background (onStop),
 * onHostDestroyed from onDestroy and onHostNewIntent from onNewIntent.
 */
interface ActivityCallbacks {
    fun onHostResumed() {}

    fun onHostPaused() {}

    fun onHostDestroyed() {}

    fun onHostNewIntent(intent: Intent) {}
}
