/*
 * Stand-in for the in-app messaging of the com.dortatix.android marketing SDK, which no registry
 * serves. Only the members the app calls. It has no campaign server, so no message ever arrives:
 * the display mode and the deep-link handler are only kept.
 */
package com.dortatix.android.optimobile

import android.app.Application

enum class InAppDisplayMode { AUTOMATIC, PAUSED }

fun interface InAppDeepLinkHandler {
    fun handle(url: String)
}

class DortatixInApp private constructor(val application: Application) {
    var displayMode: InAppDisplayMode = InAppDisplayMode.AUTOMATIC
        private set
    private var deepLinkHandler: InAppDeepLinkHandler? = null

    fun setDisplayMode(mode: InAppDisplayMode) {
        displayMode = mode
    }

    fun setDeepLinkHandler(handler: InAppDeepLinkHandler?) {
        deepLinkHandler = handler
    }

    companion object {
        private var instance: DortatixInApp? = null

        @JvmStatic
        fun initialize(application: Application) {
            if (instance == null) instance = DortatixInApp(application)
        }

        /**
         * Throws until initialize has run, as the SDK does.
         */
        @JvmStatic
        fun getInstance(): DortatixInApp =
            instance ?: throw IllegalStateException("DortatixInApp.initialize() must be called first")
    }
}
