package com.calbeza.optimovemodule

import android.app.Application
import com.calbeza.gen6.ui.BaseWebView
import com.dortatix.android.optimobile.DortatixInApp
import com.dortatix.android.optimobile.InAppDisplayMode

/**
 * The Dortatix in-app messages: they are held back while the app is in the background and while
 * the page shows a priority message of its own; their deep links go to the raw URL listener.
 */
class DortatixModule private constructor() {

    companion object {
        val instance: DortatixModule by lazy { DortatixModule() }
    }

    private val messageHandler = DortatixMessageHandler(this)
    private var rawUrlListener: RawUrlListener? = null
    private var initialized = false
    private var paused = false
    private var priorityMessageShowing = false

    fun initialize(application: Application) {
        DortatixInApp.initialize(application)
        DortatixInApp.getInstance().setDeepLinkHandler { url -> rawUrlListener?.onRawUrl(url) }
        initialized = true
        updateDisplayMode()
    }

    fun setRawUrlListener(listener: RawUrlListener) {
        rawUrlListener = listener
    }

    /**
     * Moves the priority-message handler from the previous web view to this one.
     */
    fun registerWebView(webView: BaseWebView) {
        messageHandler.registerMessages()
        messageHandler.webView = webView
    }

    fun pause() {
        paused = true
        updateDisplayMode()
    }

    fun resume() {
        paused = false
        updateDisplayMode()
    }

    fun onWillDisplayPriorityMessage() {
        priorityMessageShowing = true
        updateDisplayMode()
    }

    fun onDidFinishPriorityMessageDisplay() {
        priorityMessageShowing = false
        updateDisplayMode()
    }

    private fun updateDisplayMode() {
        if (!initialized) return
        val mode = if (paused || priorityMessageShowing) InAppDisplayMode.PAUSED else InAppDisplayMode.AUTOMATIC
        DortatixInApp.getInstance().setDisplayMode(mode)
    }
}
