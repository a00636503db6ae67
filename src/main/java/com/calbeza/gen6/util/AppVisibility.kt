package com.calbeza.gen6.util

/**
 * Whether the app is in the background, as last reported by the activity.
 */
object AppVisibility {
    @Volatile
    var isInBackground: Boolean = false

    fun onBackgrounded() {
        isInBackground = true
    }
}
