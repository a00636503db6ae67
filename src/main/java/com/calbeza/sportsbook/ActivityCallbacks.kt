package com.calbeza.sportsbook

import android.content.Intent

interface ActivityCallbacks {
    fun onHostCreated() {}

    fun onHostStarted() {}

    fun onHostStopped() {}

    fun onHostNewIntent(intent: Intent) {}
}
