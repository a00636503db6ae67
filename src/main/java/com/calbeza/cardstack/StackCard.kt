/*
 * Contract for a card held in a card stack. It covers the card's web view, topic, URL and scroll
 * state, its slide state, its behaviour flags and its lifecycle hooks. Many hooks and getters have
 * do-nothing or neutral defaults, so an implementer overrides only what it uses. The delegate is
 * held through a weak reference.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.Viewable
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledViewGroup
import java.lang.ref.WeakReference

interface StackCard : Viewable {
    /**
     * Each read builds a new SwipeTopics with all three values null unless an implementer
     * overrides this getter.
     */
    val swipeTopics: SwipeTopics get() = SwipeTopics(null, null, null)
    var savedSwipeTopics: SwipeTopics?
    val allSwipeTopics: List<String>

    val switcherMenuOpen: Boolean get() = false

    // -------------- State --------------
    var webView: BaseWebView?

    var topic: String
    var customUrl: String?
    val cardSwitcherColour: ArgbColor
    var initPageData: String
    var returningScroll: Point2?
    var returningURL: String
    var screenshot: StackedCardView?
    var blackground: ScaledViewGroup?
    var slideState: SlideState
    /**
     * Cards that don't track overscroll report zero.
     */
    val overScroll: Float get() = 0f

    var cardstack: CardStack?

    var delegate: WeakReference<CardStackDelegate>?

    // -------------- Behavior flags --------------
    val supportsFullScreenPresentation: Boolean
    val sideSwipeable: Boolean
    var requiresPageControl: Boolean
    var pageControlFeatureEnabled: Boolean
    var lockNavigation: Boolean

    // -------------- Closing Navigation --------------
    val removalNavigationURL: String

    // -------------- Methods - Stack Management  --------------
    fun reset() {}
    /**
     * By default this only subscribes to the topic and stores nothing on the card.
     */
    fun selectTopic(topic: String) {
        // Subscribes to the topic; the state callback does nothing here
        AppState.dataProcessor.subscribe(topic, handler = { })
    }

    fun detachWebView(webView: BaseWebView) {}
    fun navigateToHash(switcherHash: String, locationHash: String)
    fun resolveUrl(webView: WebBrowserView): String

    /**
     * The default ignores both the web view and the optional scroll callback, so that callback is
     * never invoked unless an implementer calls it.
     */
    fun attachWebView(webView: BaseWebView, scrollToPosition: (() -> Unit)? = null) {}

    // -------------- Methods - Layer Management  --------------
    fun createBackground(context: Context): ScaledViewGroup
    fun onCardShown() {}
    fun onCardHidden() {}
    fun onCardRemoved() {}
    fun prepareForRemoval() {}

    /**
     * Defaults to false, so a card counts as inactive unless it overrides this.
     */
    fun isActive(): Boolean = false

    /**
     * True when the card used the back press itself.
     */
    fun backPressed(): Boolean = false

    // -------------- Methods - Slide/Side-Swipe Navigation  --------------
    fun onSlideEnd(ratio: Float, fromBackButton: Boolean) {}

    fun onPaused() {}
    fun onResumed() {}

    // --------------------------------
    fun onScrollRatio(ratio: Float) {}
    fun onSwipeRatio(ratio: Float) {}
}

/**
 * Exposes the card's position as a Kotlin property by forwarding to getX and setX, so callers can
 * write card.x += dx.
 */
var StackCard.x: Float
    get() = getX()
    set(value) = setX(value)

var StackCard.y: Float
    get() = getY()
    set(value) = setY(value)

