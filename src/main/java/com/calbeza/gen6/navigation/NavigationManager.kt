package com.calbeza.gen6.navigation

import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.ClassificationContext
import com.calbeza.mainmodule.PageCallbacks

/**
 * Keeps the current tab and hands URLs to be opened in the app to its listeners.
 */
object NavigationManager {
    private val listeners = mutableListOf<PageCallbacks>()

    /**
     * The tab last navigated to.
     */
    var tab: NavigationTarget = NavigationTarget.HOME
        private set

    /**
     * The classification the web pages reported last, and the one before it.
     */
    var classificationContext = ClassificationContext()
        private set

    /**
     * A listener added twice is kept once.
     */
    fun addListener(listener: PageCallbacks) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Every listener is handed the url as a page's message, to open it where it belongs (a card,
     * a game, the browser, the page's own command).
     */
    fun navigate(url: String) {
        listeners.toList().forEach { it.onPageMessage(url, null) }
    }

    /**
     * The match the card switcher selected last.
     */
    var selectedId: String? = null
        private set

    fun select(id: String) {
        selectedId = id
    }

    fun navigate(target: NavigationTarget) {
        tab = target
    }

    /**
     * A null classification id clears the current one; the previous one is kept either way.
     */
    fun updateClassificationContext(context: Context, classificationId: String?) {
        classificationContext = ClassificationContext(classificationId, classificationContext.currentClassificationId)
    }

    /**
     * The page refused a navigation it was not authorised for: the refusal is logged and the web
     * view steps back to the page it came from, when it has one.
     */
    fun executeNavigationFailure(context: Context, webView: BaseWebView, message: String) {
        AppState.logger.warn("Navigation authorisation failed", mapOf("url" to webView.getUrl(), "message" to message))
        if (webView.canGoBack()) webView.goBack()
    }
}
