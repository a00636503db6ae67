/*
 * Keeps a stack of cards over a foundation page, with one shared web view that moves to whichever
 * card is on top. openCard takes the web view from the card below, or from the foundation, and
 * slides the new card up. prepareCardRemoval and removeCard reverse this and hand the web view
 * back down. CardTouchHandler turns raw touches into verticalPan and horizontalPan calls: vertical
 * drags open or dismiss a card, and horizontal drags move between neighbouring topics using
 * snapshots of the page. Every navigation is recorded in navigationOrder by card depth, so
 * backButtonPressed can replay it backwards. touchLock, navigationID, fromBackButton and
 * activePageControl are shared between these paths.
 */
package com.calbeza.cardstack

import com.calbeza.mainmodule.WebBridgeRegistry
import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import backbutton.BackButtonHandler
import com.calbeza.cardstack.CardStack.CardTouchHandler.GestureState
import com.calbeza.cardstack.SlideState.BoundSnapshot
import com.calbeza.cardstack.SlideState.Orientation
import com.calbeza.cardstack.SlideState.SwipeDirection
import com.calbeza.gen6.data.ConfigKey
import com.calbeza.gen6.data.CompoundStem
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.TouchLock
import com.calbeza.gen6.data.TouchLockOwner
import com.calbeza.gen6.reporting.AppEventLogger
import com.calbeza.gen6.reporting.Breadcrumbs
import com.calbeza.gen6.ui.BackEasing
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.CubicEasing
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.ExpoQuadEasing
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.PageDots
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.QuadraticEasings
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.defaultEase
import com.calbeza.gen6.ui.Layout
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PageControl
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.RegulatoryHeader
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.util.Timer
import com.calbeza.gen6.util.DateUtils
import com.calbeza.gen6.util.FeatureUsage
import com.calbeza.gen6.util.FeatureUsageEvent
import com.calbeza.gen6.validation.ThreadDispatcher
import app.config.ConfigUpdateListener
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.AppState
import app.config.RemoteConfigKey
import app.config.RemoteConfigManager
import theme.Theme
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

/**
 * Acts as the delegate for its cards, for the shared web view, for the back button and for pushed
 * config updates. Most of its work runs on callbacks from those sources rather than on calls from
 * outside.
 */
open class CardStack(context: Context) : LayoutHost(context), CardStackDelegate, WebViewCallbacks,
    BackButtonHandler, ConfigUpdateListener {

    companion object {
        /**
         * Held on the companion, so one value is shared by every CardStack; register overwrites
         * any listener set earlier.
         */
        var mainModuleDelegate: CardStackListener? = null

        fun register(mainModuleDelegate: CardStackListener) {
            this.mainModuleDelegate = mainModuleDelegate
        }
    }

    /**
     * When set, onPageChanged builds cards of this class through its primary constructor with the
     * view's context. When null, it opens a WebCardPage instead.
     */
    var cardType: KClass<out StackCard>? = null
    // The URL field of custom-URL page data (see StemDataCustomURLs)
    private val customUrlKey = AttributeKey.of("UR")
    // Holds the shared web view's touches while a card animates
    val touchLock = TouchLock()
    /**
     * The page control in use for the top card. It is replaced only when showPageControl is called
     * with newPageControl true, and it stays null while pagination is not enabled in the pushed
     * config.
     */
    private var activePageControl: PageControl? = null
    /**
     * horizontalPan appends the card's saved current topic each time a user starts a pan (not for
     * replayed back swipes); this class only adds to it.
     */
    var cardTopicArray: ArrayList<String> = ArrayList()
    /**
     * Set to true by horizontalPan whenever it navigates to a neighbour topic; nothing in this
     * class sets it back.
     */
    var swiping: Boolean = false
    /**
     * Filled by captureScreenshot; openCard reuses it for ordinary cards instead of capturing a
     * new image.
     */
    var screenshot: Bitmap? = null
    /**
     * The host beneath all cards that holds the web view when no card is open.
     */
    var foundation: LayoutHost = LayoutHost(context)
    /**
     * The setter pushes the layout into foundation before storing it, so the two never disagree.
     */
    var foundationLayout: Layout = createStackLayout()
        set(value) {
            foundation.layout = value
            field = value
        }
    /**
     * Ordered bottom to top; the last element is the top card and the only one holding the web
     * view.
     */
    var cards: MutableList<StackCard> = ArrayList()
    /**
     * Created once a card's slide-in starts, and set to null during removal so touches are not
     * routed to a card that is leaving.
     */
    private var touchHandler: CardTouchHandler? = null
    /**
     * True while a pan is being delivered; updateTopCardPosition skips its work then, so the
     * scroll handler does not fight the finger.
     */
    private var panning: Boolean = false
    val webView: WebBrowserView = WebBrowserView(context)
    /**
     * Captures the digits between a "C" and the next "#". For "#IP#C13#X" the group is "13", which
     * resolvePageData uses as a classification id.
     */
    private val historyFilteringRegex = Regex("C([0-9]+)#")
    /**
     * Horizontal position where the current horizontal pan began; Changed steps measure dx from
     * it.
     */
    var startPan: Point2? = null
    /**
     * Increased on every swipe navigation and whenever the end of a swipe changes direction, so
     * render callbacks can tell which navigation they belong to.
     */
    var navigationID: Int = 0

    // Each entry is a navigation group; within a group, index i holds the navigations made while i cards were open,
    // so the back button can navigate within a card
    private var navigationOrder: ArrayList<ArrayList<ArrayList<Pair<NavDirection, String>>>> = ArrayList()
    /**
     * The card that receives back presses: the newly opened card, then topCard again after a
     * removal, and null after removeAllCards.
     */
    private var cardWithEventListener: StackCard? = null
    /**
     * Last event popped by backButtonPressed; lastUrl also goes into snapshot error logs.
     */
    private var lastDirection: NavDirection = NavDirection.Blank
    private var lastUrl: String = ""
    /**
     * Forwarded to updateCardSlideAnimated so slides started by back navigation can animate
     * differently; removeCard and removeAllCards clear it.
     */
    var fromBackButton: Boolean = false

    /**
     * The last card in the list, or null when no card is open.
     */
    val topCard: StackCard?
        get() = if (cards.isNotEmpty()) cards[cards.size - 1] else null

    /**
     * Brings the page control in line with the card: dot count, dot colour and the index of the
     * current topic. With topics [A, B, C] and current B the index is 1; if the control was
     * showing 0, a screen view "<class>_B" is logged, and no view is logged when the index is
     * unchanged. A current topic missing from the list gives index -1. The control is then shown
     * again without building a new one.
     */
    private fun refreshPageControl(card: StackCard) {
        val allSwipeTopics = card.allSwipeTopics
        activePageControl?.numberOfPages = allSwipeTopics.size
        activePageControl?.selectedDotColor = card.cardSwitcherColour
        val pageData = card.swipeTopics.current
        if (!pageData.isNullOrEmpty()) {
            val index = allSwipeTopics.indexOf(pageData)
            if (activePageControl?.currentPage != index) {
                AppEventLogger.instance.logScreenView("${card.javaClass.name}_$pageData")
            }
            activePageControl?.currentPage = index
        }
        showPageControl(true, false)
    }

    /**
     * Returns a card to its horizontal resting state: visible, at x 0, with its current snapshot
     * dropped and no swipe direction. It then re-syncs the card's y with the web view scroll.
     */
    private fun resetCard(card: StackCard) {
        val view = card as ScaledViewGroup
        view.visible = true
        view.x = 0f
        card.slideState.snapshots.removeCurrent()
        card.slideState.reset()
        card.slideState.swipeDirection = SwipeDirection.None
        updateTopCardPosition()
    }

    /**
     * Searches the stem tree below current, depth first, and returns the first event match. It
     * returns null when no child matches.
     */
    private fun findEventPageData(current: Stem, pageData: String): String? {
        for (child in current.children) {
            if (child is CompoundStem) {
                // The match is exact on "#IP#EV<eventId>#". A missing id still returns "6V". The
                // search is depth first and does not descend into CompoundStem children.
                if (pageData == "#IP#EV" + child.cKey + "#") {
                    val id = child.data.getString(AttributeKey.id())
                    return "6V" + (id ?: "")
                }
                continue
            }
            val result = findEventPageData(child, pageData)
            if (result != null) {
                return result
            }
        }
        return null
    }

    /**
     * Extra top room for the page control. With a regulatory header showing it is 10 + 10 = 20,
     * without a header it is 10, and it is 0 when there is no control or the card needs none.
     */
    private fun StackCard.pageControlOffset(): Int {
        return if (activePageControl != null && requiresPageControl) pageControlRegulatoryHeaderPadding + 10 else 0
    }

    /**
     * Wraps createSnapshot so a failed capture is logged with the caller's location tag ("A", "B"
     * or "C") and some navigation state, and returns null so the caller carries on without an
     * image.
     */
    private fun captureSnapshot(location: String): Bitmap? {
        return try {
            createSnapshot()
        } catch (e: Exception) {
            AppState.logger.error(
                "Unable to get snap shot view",
                mapOf(
                    "exception: " to e.toString(),
                    "cardStackLocation: " to location,
                    "cardCount: " to cards.size.toString(),
                    "card: " to cardWithEventListener.toString(),
                    "cardReturningUrl: " to cardWithEventListener?.returningURL.toString(),
                    "lastUrl: " to lastUrl,
                    "fromBackButton: " to fromBackButton.toString()
                )
            )
            null
        }
    }

    /**
     * Animated close of a card. Starting while an animation is already attached does nothing,
     * which stops a double dismiss. Web view touches are locked only when the card shows the same
     * URL as the shared web view.
     */
    private fun dismissCard(card: StackCard) {
        if (card.slideState.animation != null) {
            return
        }
        if (card.webView?.getCurrentURL() == webView.getCurrentURL()) {
            touchLock.lock(webView)
        }
        // Progress runs from 1 (open) to 0 over 0.35 s, and removeCard finishes the job when it
        // completes.
        val animation = tweenLambdas(
            { progress ->
                if (isFullScreenGameLaunchEnabled() && card.supportsFullScreenPresentation) {
                    updateCardSlideAnimated(progress, card, fromBackButton, false)
                } else {
                    updateCardSlide(progress, card)
                }
            },
            { 1f },
            { 0f },
            0.35f,
            QuadraticEasings.quadraticOut
        )
        animation.onComplete { removeCard(card) }
        card.slideState.animation = animation
        // Runs right away rather than on completion, so the web view is already back with the card
        // below while this card slides out.
        prepareCardRemoval(card)
    }

    /**
     * Each read builds a new PageDots when the pushed pagination config equals "1". Otherwise it
     * hides the current control and returns null, so it should only be read when a new control is
     * wanted.
     */
    private val pageControl: PageControl?
        get() {
            if (topCard == null) {
                return null
            }
            AppState.gate?.getPushedConfigId(ConfigKey.AppSoccerSpecialEventsPaginationEnabled)
            val pageControlType: KClass<out PageControl>? =
                if (AppState.gate?.getPushedConfigId(ConfigKey.AppPaginationEnabled) == "1") PageDots::class else null
            if (pageControlType != null) {
                return pageControlType.primaryConstructor?.call(context)
            }
            removePageControl()
            return null
        }

    /**
     * Adds 10 points of padding only while the regulatory header has a height.
     */
    private val pageControlRegulatoryHeaderPadding: Int
        get() = if (RegulatoryHeader.height > 0f) 10 else 0

    /**
     * Resolves in-play forms first, then asks the card to select the resulting page data; null or
     * unresolved topics are skipped.
     */
    private fun subscribeTopic(topic: String?, card: StackCard) {
        val pageData = resolvePageData(topic)
        if (pageData != null) {
            card.selectTopic(pageData)
        }
    }

    /**
     * Uses the same resolution as subscribeTopic, but unsubscribes through the shared data
     * processor.
     */
    private fun unsubscribeTopic(topic: String?) {
        val pageData = resolvePageData(topic)
        if (pageData != null) {
            AppState.dataProcessor.unsubscribe(pageData)
        }
    }

    /**
     * Slides a card sideways off screen with a snapshot of its current page moving alongside, then
     * removes it. With width 375 and card spacing 10 the distance is 385.
     */
    private fun slideCardAway(card: StackCard, left: Boolean) {
        resetCard(card)
        card.slideState.startPage = activePageControl?.currentPage ?: 0
        card.slideState.startTopics = card.swipeTopics
        val snapshot = card.createBackground(context)
        card.slideState.snapshots.current = BoundSnapshot(snapshot, webView.getScrollOffset(), webView.getCurrentURL())
        snapshot.y = card.y
        addChild(snapshot)
        touchLock.lock(webView)
        var distance = 0f
        DisplayState.register { distance = it.width + card.slideState.cardSpacing }
        // For left the snapshot moves from 0 to +385 while the card moves from -385 to 0; for
        // right both move the other way. The offset uses whatever distance the register callback
        // has set when it is read.
        val offset = if (left) distance else 0 - distance
        val animation = tweenLambdas(
            { x ->
                card.slideState.snapshots.current?.view?.x = x
                if (x >= 0f) {
                    card.x = x - distance
                } else {
                    card.x = x + distance
                }
            },
            { 0f },
            { offset },
            0.5f,
            QuadraticEasings.quadraticOut
        )
        animation.onComplete { removeCard(card) }
        card.slideState.animation = animation
    }

    private fun removePageControl() {
        // Hides the control and turns off the page control feature on the card that listens for
        // events.
        activePageControl?.isHidden = true
        (activePageControl as? ScaledViewGroup)?.layoutChildren()
        cardWithEventListener?.pageControlFeatureEnabled = false
    }

    // Replays a full horizontal pan on the card so back navigation animates like a user swipe
    private fun simulateSwipe(cardStack: CardStack, positiveVelocity: Boolean): Boolean {
        val event = MotionEvent.obtain(200L, 300L, MotionEvent.ACTION_MOVE, 0f, 0f, 0)
        // 1100 is above the 1000 threshold used when horizontalPan ends, so the replay always
        // commits to a side. The event sits at x 0, which is also the start point, so dx is 0 and
        // the direction comes from the sign of the velocity alone.
        val velocityX = if (positiveVelocity) 1100f else -1100f
        val card = cardStack.cardWithEventListener
        if (card != null) {
            cardStack.horizontalPan(event, velocityX, GestureState.Began, card, true)
            cardStack.horizontalPan(event, velocityX, GestureState.Changed, card, true)
            cardStack.horizontalPan(event, velocityX, GestureState.Ended, card, true)
        }
        return true
    }

    /**
     * Undoes openCard in a fixed order: hide the control, allow scrolling, take the web view from
     * the leaving card, drop touch routing, mark the card removed, then navigate back to where the
     * card was opened from and give the web view to the card below or to the foundation.
     */
    private fun prepareCardRemoval(card: StackCard) {
        showPageControl(false, false)
        webView.setAllowScrolling(true)
        card.detachWebView(webView)
        touchHandler = null
        card.slideState.removed = true
        // removeCard reads this flag: once a render has ended it removes the card at once,
        // otherwise it waits for the next render or the fallback timer.
        webView.addRenderEndCallback { card.slideState.pageRenderEnded = true }
        card.prepareForRemoval()
        card.savedSwipeTopics?.let {
            unsubscribeTopic(it.left)
            unsubscribeTopic(it.right)
        }
        // Applied at once and again after the next render, because navigation can reset the scroll
        // after the first attempt.
        val restoreScroll = {
            webView.scrollToFloatY(card.returningScroll?.y)
            webView.addRenderEndCallback { webView.scrollToFloatY(card.returningScroll?.y) }
        }
        // A returning URL with a fragment is restored through page data; otherwise the current URL
        // is reloaded, with the flag set to true.
        if (card.returningURL.contains("#")) {
            webView.navigateToPageData(card.removalNavigationURL)
        } else {
            webView.navigateURL(webView.getCurrentURL(), true)
        }
        // The card below takes the web view but is hidden and inserted at index 0, behind
        // everything. removeCard shows it again once the leaving card is gone.
        if (cards.size > 1) {
            val previousCard = cards[cards.size - 2]
            previousCard.attachWebView(webView) { restoreScroll() }
            val view = previousCard as ScaledViewGroup
            view.visible = false
            insertChild(view, 0)
        } else {
            attachWebViewToFoundation(webView)
            // With no card left, the page margin is reset to 0 through the web bridge.
            webView.evaluateJavascript(NativeCallback.SetMargin.value + "(0)")
            restoreScroll()
        }
    }

    private fun resetScroll() {
        // Issues a scroll to the offset the web view already has. verticalPan calls it when the
        // page is at the top.
        webView.scrollToFloatY(webView.getScrollOffset().y)
    }

    // Moves the top card with the web view scroll so it collapses into its resting position
    private fun updateTopCardPosition() {
        val topCard = topCard ?: return
        // Skipped while the card animates, transitions, is being panned or is locked, so scrolling
        // never fights those moves.
        if (topCard.slideState.animation == null && !topCard.slideState.inTransition && !panning && !topCard.lockNavigation) {
            val restingY = topCard.slideState.measureHeight()
            val scrollY = topCard.webView?.getScrollOffset()?.y ?: 0f
            // The card follows the scroll between its resting y and -overScroll. With restingY 100
            // and overScroll 50: scroll 0 gives y 100 and progress 0; scroll 60 gives y 40 and
            // progress 1 - 90/150 = 0.4; scroll 200 is clamped to y -50 and progress 1.
            topCard.y = min(max(restingY - scrollY, -topCard.overScroll), restingY)
            val progress = 1 - (topCard.overScroll + topCard.y) / (topCard.overScroll + restingY)
            topCard.slideState.scrollProgress = progress
            topCard.onScrollRatio(progress)
            // Flushes work queued on the shared dispatcher, so the card's reaction to the new
            // ratio is not held back.
            ThreadDispatcher.instance.flush()
        }
    }

    /**
     * Null or empty input gives null, and page data without "#IP#" is returned unchanged. In-play
     * page data is looked up in the in-play stem for the current language and time zone.
     */
    private fun resolvePageData(pageData: String?): String? {
        if (pageData != null && pageData.length != 0) {
            if (!pageData.contains("#IP#")) {
                return pageData
            }
            val stem = AppState.stemRegistry.getStem("OVInPlay_" + AppState.metrics.languageId + "_" + AppState.metrics.timeZone) ?: return null
            // The first "C<digits>#" in the page data gives the classification id, and the
            // matching child of the stem is then searched for the event.
            val match = historyFilteringRegex.find(pageData, 0) ?: return null
            if (match.groupValues.size > 1) {
                val classificationId = match.groupValues[1]
                for (child in stem.children) {
                    if (child.data.getString(AttributeKey.id()) == classificationId) {
                        return findEventPageData(child, pageData)
                    }
                }
            }
        }
        return null
    }

    /**
     * Always hides and lays out the existing control first, then stops when there is no top card
     * or it needs no control. Only shouldShow == true shows the control, and only when the card
     * has at least one swipe topic.
     */
    private fun showPageControl(shouldShow: Boolean?, newPageControl: Boolean) {
        activePageControl?.let {
            (it as ScaledViewGroup).layoutChildren()
            it.isHidden = true
        }
        val topCard = topCard ?: return
        if (!topCard.requiresPageControl) {
            return
        }
        if (newPageControl) {
            // Reads the pageControl getter, which builds a new control or clears pagination,
            // depending on config.
            activePageControl = pageControl
        }
        activePageControl?.let {
            it.totalTeams = topCard.allSwipeTopics
            it.numberOfPages = topCard.allSwipeTopics.size
            it.currentPage = topCard.allSwipeTopics.indexOf(topCard.swipeTopics.current)
        }
        val size = topCard.allSwipeTopics.size
        if (shouldShow == true && size > 0) {
            cardWithEventListener?.pageControlFeatureEnabled = true
            activePageControl?.let {
                it.isHidden = false
                // Puts the control just beneath the top card. With the top card at index 3, a
                // control already among the subviews is inserted at 2, and a new one at 3. Indexes
                // of 0 or below become 0.
                val index = if (subviews.contains(it)) {
                    subviews.indexOf(topCard) - 1
                } else {
                    subviews.indexOf(topCard)
                }
                insertChild(it as ScaledViewGroup, if (index <= 0) 0 else index)
            }
        } else {
            activePageControl?.let {
                it.isHidden = true
                cardWithEventListener?.pageControlFeatureEnabled = false
            }
        }
        (activePageControl as? ScaledViewGroup)?.setUserInteractionEnabled(false)
    }

    /**
     * Refreshes the dots only when no horizontal swipe is in progress. With pre-subscription
     * enabled it also swaps data subscriptions from the old neighbour topics to the new left and
     * right ones.
     */
    final override fun swipeTopicsChanged(card: StackCard) {
        if (topCard?.slideState?.swipeDirection == SwipeDirection.None) {
            refreshPageControl(card)
        }
        if (AppState.gate?.getPushedConfigId(ConfigKey.AppPreSubscribe) != "1") {
            return
        }
        card.savedSwipeTopics?.let {
            unsubscribeTopic(it.left)
            unsubscribeTopic(it.right)
        }
        val swipeTopics = card.swipeTopics
        subscribeTopic(swipeTopics.left, card)
        subscribeTopic(swipeTopics.right, card)
        // Remembered so that the next change, or removal of the card, can unsubscribe exactly
        // these topics.
        card.savedSwipeTopics = swipeTopics
    }

    private fun configure() {
        // Full screen width for the foundation.
        foundation.layout = foundationLayout
        foundation.percentWidth = ScreenMetrics.fullWidthPercent
    }

    /**
     * Final removal once a card's slide-out ends. History groups at or above the current card
     * count are dropped first: with 4 groups and 2 cards, groups 3 and 2 go, while the card being
     * removed is still in the list.
     */
    final override fun removeCard(card: StackCard) {
        var timer: Timer? = null
        for (index in navigationOrder.size - 1 downTo cards.size) {
            navigationOrder.removeAt(index)
        }
        fromBackButton = false
        // Done only after the page beneath has rendered, so the screenshot covers the page until
        // real content is there. The timer is stopped here whichever path calls it first.
        val removeAfterScreenshot = {
            timer?.stop()
            for (index in cards.size - 1 downTo 0) {
                // Searches from the top, so the most recent entry for the card is removed.
                if (cards[index] == card) {
                    cards[index].onCardRemoved()
                    cards.removeAt(index)
                    break
                }
            }
            cardWithEventListener = topCard
            if (cards.isEmpty()) {
                (activePageControl as? ScaledViewGroup)?.layoutChildren()
            } else {
                activePageControl?.numberOfPages = topCard?.allSwipeTopics?.size ?: 0
                activePageControl?.selectedDotColor = topCard?.cardSwitcherColour ?: Theme.defaultCardSwitcher()
            }
            (card as ScaledViewGroup).layoutChildren()
            card.screenshot?.snapshot?.preserve = false
            card.screenshot?.layoutChildren()
            card.screenshot = null
            card.blackground?.layoutChildren()
            card.blackground = null
            card.delegate = null
            card.slideState.animation = null
            card.slideState.snapshots.clear()
            touchLock.unlock(TouchLockOwner.Card)
            val newTopCard = topCard
            val screenshotView = newTopCard?.screenshot
            if (newTopCard != null && screenshotView != null) {
                // When the new top card has a screenshot view, its backdrop and screenshot are
                // re-added and the card is moved to the end of the subviews. It then gets a new
                // page control and a new touch handler.
                ThreadDispatcher.instance.whenReady {
                    newTopCard.blackground?.let { addChild(it) }
                    addChild(screenshotView)
                    val view = newTopCard as ScaledViewGroup
                    insertChild(view, subviews.size)
                    showPageControl(true, true)
                    refreshPageControl(newTopCard)
                    view.visible = true
                    touchHandler = CardTouchHandler(this)
                }
            } else {
                // No screenshot view on a new top card, or no card left: scroll indicator insets
                // go back to 0.
                webView.setScrollIndicatorInsets(0f)
            }
        }
        if (card.slideState.pageRenderEnded) {
            removeAfterScreenshot()
        } else {
            // The pushed config gives the fallback wait in seconds: "3" waits 3 s, and a missing
            // or empty value waits 5 s.
            val duration = AppState.gate?.getPushedConfigId(ConfigKey.AppScreenshotDuration)
            val seconds = if (duration != null && duration.length != 0) duration.toFloat() else 5f
            val newTimer = Timer(seconds, false)
            timer = newTimer
            newTimer.setOnTick {
                // Timer ticks are moved onto the main looper before touching views.
                Handler(Looper.getMainLooper()).post {
                    webView.post {
                        AppState.logger.warn(
                            "Page Render End not called, removing screenshot Card URL",
                            mapOf(
                                "url: " to (card.webView?.getUrl() ?: "null"),
                                "currentUrl: " to webView.getUrl()
                            )
                        )
                    }
                    removeAfterScreenshot()
                }
            }
            newTimer.start()
            // Whichever comes first, the render end or the timer, runs the removal.
            webView.addRenderEndCallback { removeAfterScreenshot() }
        }
    }

    /**
     * Builds the view tree: the foundation goes in first and the web view is attached to it, so
     * the web view starts below any card.
     */
    override fun onCreateChildren() {
        configure()
        addChild(foundation)
        webView.delegate = this
        attachWebViewToFoundation(webView)
        // The web view has created its children by now, so these handlers replace its defaults.
        WebBridgeRegistry.registerHandlers(webView)
        clipsToBounds = false
        var layoutCount = 0
        // On each layout change a fully open top card is re-laid out at progress 1, and its
        // screenshot view is resized to the new layout. The pooled snapshot image is then
        // released.
        DisplayState.register(this) { layout ->
            layoutCount++
            val topCard = topCard ?: return@register
            if (topCard.slideState.progress == 1f) {
                updateCardSlide(1f, topCard)
            }
            val screenshotView = topCard.screenshot
            screenshotView?.width = layout.width
            if (layoutCount >= 1) {
                screenshotView?.height = layout.height
                screenshotView?.setBackgroundColor(Theme.backgroundColor().argb)
                screenshotView?.snapshot?.layoutChildren()
                screenshotView?.snapshot = null
            }
            // Resizes every card to the new layout. With overScroll 40, height 800 and a page
            // control offset of 20, a card is 820 high, and its width is the layout width minus
            // the side insets.
            DisplayState.register { rect ->
                for (card in cards) {
                    card.height = card.overScroll + height - card.pageControlOffset()
                    card.width = rect.width - (rect.insetLeft + rect.insetRight)
                }
            }
        }
        // Listens for changes to both pagination config ids.
        AppState.gate?.addDelegate(ConfigKey.AppPaginationEnabled, this)
        AppState.gate?.addDelegate(ConfigKey.AppSoccerSpecialEventsPaginationEnabled, this)
    }

    /**
     * Drives the card's open progress from a vertical drag and settles it on release. Locked cards
     * ignore drags, and a card without a web view is only logged.
     */
    fun verticalPan(initialY: Float, event: MotionEvent, velocityY: Float, state: GestureState, card: StackCard) {
        if (card.lockNavigation) {
            return
        }
        val cardWebView = card.webView
        if (cardWebView == null) {
            AppState.logger.error(
                "verticalPan called without a webView",
                mapOf("PageData: " to card.initPageData, "Returning URL: " to card.returningURL)
            )
            return
        }
        // A leftover horizontal snapshot is cleared before vertical movement starts.
        if (card.slideState.snapshots.current != null) {
            resetCard(card)
        }
        val scrollY = cardWebView.getScrollOffset().y
        if (scrollY == 0f) {
            resetScroll()
        }
        val y = ScaledViewGroup.fromPixels(event.rawY)
        when (state) {
            GestureState.Began -> {
                card.slideState.reset()
                if (cardWebView.scrollY == cardWebView.heightInt) {
                    card.slideState.panOffset = 0
                } else {
                    card.slideState.panOffset = 0
                }
            }
            GestureState.Changed -> {
                var progress = 0f
                val dy = y - initialY
                DisplayState.register {
                    // Progress falls as the card is dragged down. With measureHeight 100 and
                    // screen height 800: dy 100 gives 1 - 0/650 = 1, and dy 425 gives 1 - 325/650
                    // = 0.5.
                    progress = 1 - (dy - card.slideState.measureHeight()) / (it.height - card.slideState.measureHeight() - 50)
                }
                if (progress > 1f) {
                    // Dampen the drag once the card is pulled past its open position
                    val one = 1
                    // Above 1 the new value comes from the previous progress: 1.2 becomes 1.02, so
                    // the card only creeps past open.
                    progress = (card.slideState.progress - one) / 10f + one
                }
                updateCardSlide(progress, card)
                // The page is kept scrolled to 0 while the card itself is dragged.
                card.webView?.scroll(0, false)
                if (webView.getCurrentURL() == cardWebView.getCurrentURL()) {
                    touchLock.lock(cardWebView)
                }
            }
            GestureState.Ended -> {
                var duration: Number = 0.35
                cardWebView.scroll(0, false)
                // Speed is the absolute velocity; below 1500 the card's position decides, above it
                // the direction decides.
                val speed = if (velocityY < 0f) -1 * velocityY else velocityY
                var screenHeight = 0f
                DisplayState.register { screenHeight = it.height }
                val target: Int
                val completion: () -> Unit
                val easing: (Float) -> Float
                if (speed < 1500f) {
                    // A slow release with the card below 45% of the screen dismisses it; on an
                    // 800-point screen that means y over 360.
                    if (card.y > screenHeight * 0.45) {
                        prepareCardRemoval(card)
                        target = 0
                        completion = { removeCard(card) }
                    } else if (abs(velocityY.toInt() - abs(card.slideState.progress.toInt())) <= 1.0) {
                        target = 1
                        completion = {
                            card.slideState.animation = null
                            touchLock.unlock(TouchLockOwner.Card)
                        }
                        duration = 0.0
                    } else {
                        target = 1
                        completion = {
                            card.slideState.animation = null
                            touchLock.unlock(TouchLockOwner.Card)
                        }
                        duration = 0.35
                    }
                    easing = QuadraticEasings.quadraticOut
                } else if (!(velocityY < 0f) && !(cardWebView.getScrollOffset().y > 0f)) {
                    prepareCardRemoval(card)
                    target = 0
                    easing = defaultEase
                    duration = (screenHeight - card.y) / (max(velocityY, 1f) / 1.3)
                    completion = { removeCard(card) }
                } else {
                    target = 1
                    var durationOffset = 0f
                    // Half the velocity, but at least 100, so upward flings (negative velocity)
                    // use 100. Faster speeds get stronger easing and extra time.
                    val limitedSpeed = max(velocityY / 2, 100f)
                    if (limitedSpeed in 3001f..Float.MAX_VALUE) {
                        easing = ExpoQuadEasing.easeOutFunction
                        durationOffset = 0.7f
                    } else if (limitedSpeed in 2001f..3000f) {
                        easing = CubicEasing.easeOut
                        durationOffset = 0.2f
                    } else {
                        easing = QuadraticEasings.quadraticOut
                    }
                    // With card.y 150, measureHeight 100 and limitedSpeed 100 the return takes 0.5
                    // s; it never goes below 0.1 s.
                    duration = max((card.y - card.slideState.measureHeight()) / limitedSpeed + durationOffset, 0.1f)
                    completion = {
                        card.slideState.animation = null
                        touchLock.unlock(TouchLockOwner.Card)
                    }
                }
                // Animates from the card's current progress to 0 (dismiss) or 1 (open); the
                // completion chosen above runs at the end.
                val animation = tweenLambdas(
                    { progress -> updateCardSlide(progress, card) },
                    { card.slideState.progress },
                    { target.toFloat() },
                    duration.toFloat(),
                    easing
                )
                animation.onComplete { completion() }
                card.slideState.animation = animation
            }
        }
    }

    /**
     * Opens a card when the URL carries "+OC;", and records other in-page navigations for the back
     * button.
     */
    final override fun onPageChanged(url: String, previousURL: String) {
        if (url.contains("+OC;")) {
            val card = cardType?.primaryConstructor?.call(context)
            if (card != null) {
                openCard(card)
            } else if (url.split("#").size < 2) {
                openCard(WebCardPage(context))
            } else {
                openCard(WebCardPage(context))
            }
        }
        // Card open and close markers, blank pages, "BX" URLs and URLs without a fragment are not
        // recorded.
        if (url.contains("+OC;")) {
            return
        }
        if (url.contains("+CC")) {
            return
        }
        if (url.contains("about:blank")) {
            return
        }
        if (url.contains("BX")) {
            return
        }
        if (!url.contains("#")) {
            return
        }
        // Only fragments of at least 7 characters count, and back navigation is never recorded:
        // "/AB/CDE" counts, "/AB/C" does not.
        if (!fromBackButton && url.split("#")[1].length >= 7) {
            // With a card open, the event goes to that card's depth with the previous URL, so back
            // can navigate there.
            if (cards.size >= 1) {
                addCardEvent(NavDirection.CardInteraction, previousURL)
                return
            }
            if (navigationOrder.isEmpty()) {
                AppState.logger.error("Back Button Index Out Of Bounds 1", mapOf("URL: " to url))
                return
            }
            val previousURLParts = previousURL.split("#")
            // Leaving "/AS/B1" while the group has no entries records a Blank marker, plus the
            // previous URL when going on to "/AS/B1/K".
            if (previousURLParts.size > 1 && previousURLParts[1] == "/AS/B1") {
                if (navigationOrder[navigationOrder.size - 1].isEmpty()) {
                    foundationCardViewEvent(NavDirection.Blank, "")
                    if (url.contains("/AS/B1/K")) {
                        foundationCardViewEvent(NavDirection.CardInteraction, previousURL)
                    }
                    return
                }
            }
            if (url.contains("/ME/")) {
                foundationCardViewEvent(NavDirection.Blank, "")
                return
            }
            foundationCardViewEvent(NavDirection.CardInteraction, previousURL)
        }
    }

    /**
     * Sends the touch to the card handler only when the tap is at or below the top card's top edge
     * and its switcher menu is closed. The tap always reaches the base class too, and the method
     * reports it as handled.
     */
    final override fun dispatchTapPoint(point: Point2, event: MotionEvent?): Boolean {
        val handler = touchHandler
        if (handler != null) {
            val topCard = topCard
            if (topCard != null && !topCard.switcherMenuOpen) {
                if ((this.topCard?.y ?: 0f) <= point.y && event != null) {
                    handler.onTouch(this, event)
                }
            }
        }
        super.dispatchTapPoint(point, event)
        return true
    }

    final override fun unlockNavigation() {
        topCard?.lockNavigation = false
    }

    /**
     * Appends to list 0 of the newest group, which holds navigations on the page beneath the
     * cards. The group and that list are created when missing.
     */
    fun foundationCardViewEvent(direction: NavDirection, url: String = "") {
        if (navigationOrder.isEmpty()) {
            startNavigationGroup()
        }
        val addedEvent = Pair(direction, url)
        if (navigationOrder[navigationOrder.size - 1].isEmpty()) {
            navigationOrder[navigationOrder.size - 1].add(ArrayList())
        }
        navigationOrder[navigationOrder.size - 1][0].add(addedEvent)
    }

    fun scrollToTop() {
        webView.scroll()
    }

    @SuppressLint("NoNotNullAssertsRule")
    fun horizontalPan(
        event: MotionEvent,
        velocityX: Float,
        state: GestureState,
        card: StackCard,
        fromBackButton: Boolean = false
    ) {
        // Moves between a card's neighbouring topics by dragging. The current page is shown as a
        // snapshot that slides away while the card, already navigated to the neighbour, slides in.
        val x = ScaledViewGroup.fromPixels(event.rawX)
        var backgroundPosition = 0f
        when (state) {
            GestureState.Began -> {
                resetCard(card)
                // Began stores the starting page, point and topics, and a snapshot of the current
                // page. The snapshot is kept as current and also under the current topic, so a
                // later swipe back can reuse it.
                card.slideState.startPage = activePageControl?.currentPage ?: 0
                startPan = Point2(x, 0f)
                card.slideState.startTopics = card.swipeTopics
                if (!fromBackButton) {
                    card.savedSwipeTopics?.current?.let {
                        cardTopicArray.add(it)
                    }
                }
                val cardSnapshot = card.createBackground(context)
                if (webView.getCurrentURL().split("#").isEmpty()) {
                    AppState.logger.error("currentURL is borked. it shouldn't be, but i'm returning here to save the App. ")
                    return
                }
                val boundSnapshot = BoundSnapshot(cardSnapshot, webView.getScrollOffset(), webView.getCurrentURL())
                card.slideState.snapshots.current = boundSnapshot
                // The snapshot is stored under "" when the card has no current topic.
                card.slideState.snapshots.put(card.slideState.startTopics.current ?: "", boundSnapshot)
                cardSnapshot.y = card.y
                cardSnapshot.includeInLayout = false
                addChild(cardSnapshot)
                if (webView.getCurrentURL() == card.webView?.getCurrentURL()) {
                    touchLock.lock(webView)
                }
            }
            GestureState.Changed -> {
                val dx = x - (startPan?.x ?: 0f)
                // A 20-point dead zone stops small moves from choosing a side. dx 15 gives None;
                // dx 60 with a left topic gives Left, with card.x = 60 - (375 + 10) = -325, so the
                // left neighbour enters from the left edge. dx 0 picks a side from the velocity
                // sign, which simulateSwipe relies on.
                val swipeDirection = if (dx == 0f) {
                    if (velocityX > 0f && card.slideState.startTopics.left != null) {
                        SwipeDirection.Left
                    } else if (velocityX < 0f && card.slideState.startTopics.right != null) {
                        SwipeDirection.Right
                    } else {
                        SwipeDirection.None
                    }
                } else if (dx > 0f) {
                    if (dx.roundToInt() in 0..20 || card.slideState.startTopics.left == null) {
                        SwipeDirection.None
                    } else {
                        card.x = dx - (card.width + card.slideState.cardSpacing)
                        SwipeDirection.Left
                    }
                } else {
                    if (dx.roundToInt() in -20..0 || card.slideState.startTopics.right == null) {
                        SwipeDirection.None
                    } else {
                        card.x = card.width + card.slideState.cardSpacing + dx
                        SwipeDirection.Right
                    }
                }
                val snapshotX = card.slideState.snapshots.current?.view?.x ?: 0f
                var progress = 0f
                // Uses the snapshot position from before this move: a snapshot at 60 on a 375-wide
                // screen gives -0.16.
                DisplayState.register { progress = snapshotX / it.width * -1 }
                updateCardSlideAnimated(progress, card, fromBackButton, false)
                if (swipeDirection == SwipeDirection.None) {
                    (card as ScaledViewGroup).visible = false
                    // Without a neighbouring card the snapshot only gives a little, eased resistance
                    val dampened = dx / 9
                    card.slideState.snapshots.current?.view?.x =
                        min(QuadraticEasings.quadraticOut(abs(dampened.toInt()) / 28f), 1f) * (if (dx < 0f) -28f else 28f)
                } else {
                    (card as ScaledViewGroup).visible = true
                    card.slideState.snapshots.current?.view?.x = dx
                }
                // All work below runs only when the direction changes, not on every move.
                if (swipeDirection == card.slideState.swipeDirection) {
                    return
                }
                card.slideState.swipeDirection = swipeDirection
                var nextSnapshot: BoundSnapshot? = null
                // Every stored snapshot is hidden before the one for the new direction is shown.
                card.slideState.snapshots.hideAll()
                val pageData: String?
                val url: String?
                when (swipeDirection) {
                    SwipeDirection.Left -> {
                        pageData = card.slideState.startTopics.left
                        url = card.slideState.leftUrl
                        nextSnapshot = card.slideState.snapshots.get(card.slideState.startTopics.left)
                    }
                    SwipeDirection.Right -> {
                        pageData = card.slideState.startTopics.right
                        url = card.slideState.rightUrl
                        nextSnapshot = card.slideState.snapshots.get(card.slideState.startTopics.right)
                    }
                    SwipeDirection.None -> {
                        pageData = card.slideState.startTopics.current
                        url = card.slideState.currentUrl
                    }
                }
                if (pageData == null) {
                    return
                }
                if (url == null) {
                    return
                }
                // Navigates the card to the target topic and scrolls to the offset saved with its
                // snapshot, now and after render; 0 when there is no snapshot. Web view scrolling
                // stays off until the gesture ends.
                navigationID++
                swiping = true
                card.navigateToHash(pageData, url)
                webView.addRenderEndCallback {
                    val currentNavigationID = navigationID
                    webView.scrollToFloatY(nextSnapshot?.scrollOffset?.y ?: 0f)
                }
                webView.scrollToFloatY(nextSnapshot?.scrollOffset?.y ?: 0f)
                webView.setAllowScrolling(false)
                if (swipeDirection == SwipeDirection.None) {
                    return
                }
                // A neighbour seen before shows its stored snapshot inside the card at the origin.
                // Otherwise a plain BackgroundCard covers the web view area until the page
                // renders.
                val nextView = nextSnapshot?.view
                if (nextView != null) {
                    nextView.x = 0f
                    nextView.y = 0f
                    (card as ScaledViewGroup).addChild(nextView)
                    return
                }
                val backgroundCard = BackgroundCard(context)
                backgroundCard.width = webView.width
                backgroundCard.height = webView.height
                backgroundCard.y = card.overScroll + (webView.y + card.slideState.headerOffset)
                (card as ScaledViewGroup).insertChild(backgroundCard, indexOfChild(webView) + 2)
                // After render the placeholder is removed with a zero-length fade, and a new
                // snapshot of the neighbour is stored for later swipes.
                webView.addRenderEndCallback {
                    tweenLambdas(
                        { alpha -> backgroundCard.alpha = alpha },
                        { 1f },
                        { 0f },
                        0f,
                        QuadraticEasings.quadraticOut
                    ).onComplete {
                        backgroundCard.layoutChildren()
                        val currentNavigationID = navigationID
                        val snapshot = card.createBackground(context)
                        card.slideState.snapshots.store(pageData, snapshot, webView.getScrollOffset(), webView.getCurrentURL())
                    }
                }
            }
            GestureState.Ended -> {
                // The snapshot's offset decides progress: x -150 on a 375-wide screen gives 0.4.
                val snapshotView = card.slideState.snapshots.current?.view
                if (snapshotView != null) {
                    backgroundPosition = snapshotView.x
                }
                FeatureUsage.record(FeatureUsageEvent.UsedSwipe)
                webView.setAllowScrolling(true)
                var swipeProgress = 0f
                val startX = backgroundPosition
                DisplayState.register { swipeProgress = min(abs(startX.toInt()) / it.width, 1f) }
                val cardY = card.y
                val startDirection = card.slideState.swipeDirection
                // A fling above 1000 commits to the left topic, or below -1000 to the right one,
                // when that side has both a URL and a topic. Each commit is recorded for back
                // navigation unless it is a replay.
                if (velocityX > 1000f) {
                    val leftUrl = card.slideState.leftUrl
                    if (leftUrl != null && leftUrl.length != 0) {
                        val leftTopic = card.slideState.startTopics.left
                        if (leftTopic != null && leftTopic.length != 0) {
                            if (card.slideState.swipeDirection != SwipeDirection.Left) {
                                card.slideState.swipeDirection = SwipeDirection.Left
                                card.navigateToHash(card.slideState.startTopics.left!!, card.slideState.leftUrl!!)
                            }
                        }
                    }
                    if (!fromBackButton) {
                        addCardEvent(NavDirection.Left)
                    }
                } else if (velocityX < -1000f) {
                    val rightUrl = card.slideState.rightUrl
                    if (rightUrl != null && rightUrl.length != 0) {
                        val rightTopic = card.slideState.startTopics.right
                        if (rightTopic != null && rightTopic.length != 0) {
                            if (card.slideState.swipeDirection != SwipeDirection.Right) {
                                card.slideState.swipeDirection = SwipeDirection.Right
                                card.navigateToHash(card.slideState.startTopics.right!!, card.slideState.rightUrl!!)
                            }
                        }
                    }
                    if (!fromBackButton) {
                        addCardEvent(NavDirection.Right)
                    }
                } else if (swipeProgress < 0.6 && applyDirection(velocityX.toInt(), card.slideState.swipeDirection) < 800) {
                    card.slideState.swipeDirection = SwipeDirection.None
                    AppState.dispatcher.post {
                        if (!card.switcherMenuOpen) {
                            val topic = card.slideState.startTopics.current
                            val url = card.slideState.snapshots.current?.location
                            if (topic != null && url != null) {
                                webView.addRenderEndCallback {
                                    webView.scrollToFloatY(card.slideState.snapshots.current?.scrollOffset?.y)
                                    resetCard(card)
                                    touchLock.unlock(TouchLockOwner.Card)
                                }
                                card.navigateToHash(topic, url)
                                webView.scrollToFloatY(card.slideState.snapshots.current?.scrollOffset?.y)
                            } else {
                                webView.scrollToFloatY(card.slideState.snapshots.current?.scrollOffset?.y)
                                resetCard(card)
                                touchLock.unlock(TouchLockOwner.Card)
                            }
                        }
                    }
                }
                if (startDirection != card.slideState.swipeDirection) {
                    navigationID++
                }
                var distance = 0
                DisplayState.register { distance = (it.width + card.slideState.cardSpacing).toInt() }
                // Left ends at +distance, Right at -distance, and None back at 0.
                val target = when (card.slideState.swipeDirection) {
                    SwipeDirection.Left -> distance
                    SwipeDirection.Right -> 0 - distance
                    SwipeDirection.None -> 0
                }
                // The card's y from before the direction decisions is kept during the animation,
                // and the later value is applied when it finishes.
                val endY = card.y
                card.y = cardY
                val travelled = abs(target)
                val currentX = card.slideState.snapshots.current?.view?.x?.toInt() ?: 0
                val remaining = travelled - abs(currentX)
                // Within 10 points of the target the swipe finishes at once, with no animation. A
                // card swipe is logged only if the page index changed.
                if (remaining in -10..10) {
                    card.y = endY
                    card.slideState.animation?.cancel()
                    resetCard(card)
                    card.slideState.animation = null
                    touchLock.unlock(TouchLockOwner.Card)
                    val pageControl = activePageControl
                    if (pageControl != null && pageControl.currentPage != card.slideState.startPage) {
                        logCardSwipe(card.initPageData)
                    }
                    return
                }
                // Duration is remaining distance over speed, kept between 0.4 and 1 s: 300 points
                // at 1200 gives 0.25, raised to 0.4; 300 at 200 gives 1.5, cut to 1.
                val duration = max(min(remaining / max(abs(velocityX.toInt()).toFloat(), 1f), 1f), 0.4f)
                card.slideState.animation?.cancel()
                val animation = tweenLambdas(
                    { position ->
                        card.slideState.snapshots.current?.view?.x = position
                        // Progress takes its sign from the direction. With offset 385: position
                        // 100 gives card.x -285 and progress -0.26, and position -100 gives card.x
                        // 285 and progress 0.26.
                        val offset = card.width + card.slideState.cardSpacing
                        val progress: Float
                        if (position > 0f) {
                            card.x = position - offset
                            progress = (card.x / offset + 1) * -1
                        } else {
                            card.x = position + offset
                            progress = 1 - card.x / offset
                        }
                        swipeProgress = progress
                        updateCardSlideAnimated(progress, card, fromBackButton, false)
                    },
                    { startX },
                    { target.toFloat() },
                    duration,
                    QuadraticEasings.quadraticOut
                )
                animation.onComplete {
                    card.y = endY
                    val none = SwipeDirection.None
                    // A cancelled swipe puts the card back at x 0 and resets it 0.1 s later; a
                    // committed one resets at once.
                    if (card.slideState.swipeDirection == none) {
                        card.x = 0f
                        after(0.1f) { resetCard(card) }
                    } else {
                        resetCard(card)
                    }
                    touchLock.unlock(TouchLockOwner.Card)
                    card.slideState.swipeDirection = none
                }
                card.slideState.animation = animation
                refreshPageControl(card)
            }
        }
    }

    /**
     * Empty here. openCard calls it when no card lies below, so an override decides how the
     * foundation gives up the web view.
     */
    open fun detachWebViewFromFoundation(webView: WebBrowserView) {
    }

    /**
     * These web view callbacks do nothing in this class.
     */
    final override fun onPageFinished() {
    }

    override fun onLoadError() {
    }

    override fun onHistoryBack() {
    }

    /**
     * Re-applies the full slide to an open top card after measuring. When the card has a backdrop,
     * the backdrop is resized and the page control is placed under the top inset and header
     * padding, 10 points high.
     */
    final override fun onRemeasure() {
        super.onRemeasure()
        val topCard = topCard ?: return
        if (topCard.slideState.progress == 1f) {
            if (isFullScreenGameLaunchEnabled() && topCard.supportsFullScreenPresentation) {
                updateCardSlideAnimated(1f, topCard, fromBackButton, true)
            } else {
                updateCardSlide(1f, topCard)
            }
        }
        val blackground = topCard.blackground ?: return
        blackground.width = width
        blackground.height = height
        DisplayState.register { layout ->
            (activePageControl as? ScaledViewGroup)?.y = layout.insetTop + pageControlRegulatoryHeaderPadding
            activePageControl?.width = layout.width
        }
        activePageControl?.height = 10f
    }

    /**
     * Fills the host with the theme background behind all cards.
     */
    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    override fun onPageStarted() {
    }

    /**
     * Opens a card over the current page. The card is first set up from the web view's current URL
     * and added to the stack, hidden below the screen. The web view moves to it and it slides up
     * once the dispatcher is ready.
     */
    fun openCard(card: StackCard) {
        val topCard = topCard
        card.returningURL = card.resolveUrl(webView)
        // Text after the first "+" is parsed as UTF-8 page data; the first item may supply the
        // card's topic and custom URL.
        val urlParts = webView.getCurrentURL().split("+")
        if (urlParts.size > 1) {
            val bytes = urlParts[1].toByteArray(Charset.forName("UTF-8"))
            val items = pageDataParser.decodeSingle(bytes, "+")
            if (items.size > 0) {
                items[0].snapshotData?.getString(AttributeKey.CategoryConstants.topicKey())?.let {
                    card.topic = it
                }
                items[0].snapshotData?.getString(customUrlKey)?.let {
                    card.customUrl = it
                }
            }
        }
        var pageData = ""
        // Page data comes from the fragment's part before "+", with "/" turned into "#" and "%5E"
        // into "^": "page#/AB/C1+x" gives "#AB#C1". A fragment without "+" leaves it empty.
        if (webView.getCurrentURL().contains("#")) {
            val hashParts = webView.getCurrentURL().split("#")
            if (hashParts.size > 1) {
                val location = hashParts[1]
                if (location.contains("+")) {
                    val virtualLocation = location.split("+")[0]
                    if (virtualLocation.contains("/")) {
                        pageData = virtualLocation.replace("/", "#")
                    }
                    pageData = pageData.replace("%5E", "^")
                }
            }
        }
        card.initPageData = pageData
        card.returningScroll = webView.getScrollOffset()
        // Remembers where the card below sat, as a whole number.
        card.slideState.previousCardY = topCard?.y?.toInt() ?: 0
        card.delegate = WeakReference(this)
        cards.add(card)
        cardWithEventListener = card
        card.cardstack = this
        // The card is already in the list, so the Open event is recorded at the new card's depth.
        addCardEvent(NavDirection.Open)
        val blackground = FadeCard(context)
        blackground.percentWidth = ScreenMetrics.fullWidthPercent
        blackground.height = height
        card.blackground = blackground
        // Builds a new page control but keeps it hidden until the slide-in finishes.
        showPageControl(false, true)
        val screenshotView = StackedCardView(context)
        // Cached screenshots are only reused for ordinary cards while the page control is inactive
        val bitmap = if (card !is WebViewCard && card !is ModalCard && activePageControl?.isHidden != false) {
            screenshot ?: captureSnapshot("C")
        } else {
            captureSnapshot("B")
        }
        if (bitmap != null) {
            screenshotView.snapshot = PooledBitmapView.fromBitmap(bitmap, context)
        }
        // The previous card's views are laid out once the dispatcher is ready.
        if (topCard != null) {
            ThreadDispatcher.instance.whenReady {
                (topCard as ScaledViewGroup).layoutChildren()
                topCard.screenshot?.layoutChildren()
                topCard.blackground?.layoutChildren()
            }
        }
        screenshotView.cardY = topCard?.y?.toInt() ?: 0
        screenshotView.height = height
        screenshotView.width = width
        screenshotView.snapshot?.preserve = true
        screenshotView.includeInLayout = false
        screenshotView.clipsToBounds = false
        screenshotView.snapshot?.pool = true
        card.screenshot = screenshotView
        // The card starts at the bottom of the screen, so progress 0 is fully hidden.
        DisplayState.register { card.y = it.height }
        card.height = card.overScroll + height - card.pageControlOffset()
        card.width = width
        card.slideState.pageControlPadding = card.pageControlOffset()
        card.includeInLayout = false
        addChild(card as ScaledViewGroup)
        // The web view is taken from the previous card, or from the foundation, only now, just
        // before the card animates from 0 to 1 over 0.6 s with back easing.
        ThreadDispatcher.instance.whenReady {
            if (topCard != null) {
                topCard.detachWebView(webView)
            } else {
                detachWebViewFromFoundation(webView)
            }
            val animation = tweenLambdas(
                { progress ->
                    if (isFullScreenGameLaunchEnabled() && card.supportsFullScreenPresentation) {
                        updateCardSlideAnimated(progress, card, fromBackButton, true)
                    } else {
                        updateCardSlide(progress, card)
                    }
                },
                { 0f },
                { 1f },
                0.6f,
                BackEasing.getEaseOut(),
                0.025f
            )
            animation.onComplete {
                card.slideState.animation = null
                touchLock.unlock(TouchLockOwner.Card)
                showPageControl(true, false)
            }
            card.slideState.animation = animation
            // The page is scrolled to 0 on attach and again after render, so the new card opens at
            // the top.
            card.attachWebView(webView) {
                webView.scroll(0, false)
                webView.addRenderEndCallback { webView.scroll(0, false) }
            }
            touchHandler = CardTouchHandler(this)
            // Card scrolling drives updateTopCardPosition, which collapses the card as the page
            // scrolls.
            card.webView?.setOnScrollHandler { updateTopCardPosition() }
        }
    }

    fun addToFoundation(view: ScaledViewGroup) {
        // A view that already has a parent has layoutChildren called before it is added to the
        // foundation.
        if (view.superview != null) {
            view.layoutChildren()
        }
        foundation.addChild(view)
    }

    /**
     * A locked card ignores close requests.
     */
    final override fun closeCard(card: StackCard) {
        if (card.lockNavigation) {
            return
        }
        dismissCard(card)
    }

    /**
     * Any stem update shows the page control again for the top card.
     */
    final override fun onStemUpdated(stem: Stem, updateData: AttributeStore) {
        showPageControl(true, false)
    }

    /**
     * Records a navigation at the current card depth. The newest group is given one list per depth
     * (cards + 1) the first time it is used: with 2 cards it holds 3 lists and the event goes into
     * list 2. Any index failure logs and clears the whole history, and back then falls through to
     * the system.
     */
    fun addCardEvent(direction: NavDirection, url: String = "") {
        if (navigationOrder.isEmpty()) {
            startNavigationGroup()
        }
        val addedEvent = Pair(direction, url)
        try {
            if (navigationOrder[navigationOrder.size - 1].isEmpty()) {
                // One event list per card plus one for the page beneath the cards, so the size is cards + 1
                navigationOrder[navigationOrder.size - 1] = ArrayList(
                    List(cards.size + 1) { ArrayList<Pair<NavDirection, String>>() }
                )
            }
        } catch (e: Exception) {
            AppState.logger.error(
                "Back Button Index Out Of Bounds 2",
                mapOf(
                    "CardNavigationOrderCount: " to navigationOrder.size.toString(),
                    "Card Size: " to cards.size.toString(),
                    "url: " to url,
                    "Error: " to e.toString()
                )
            )
            navigationOrder.clear()
            return
        }
        try {
            // Adds a list when the group has none for the current depth.
            if (navigationOrder[navigationOrder.size - 1].size <= cards.size) {
                navigationOrder[navigationOrder.size - 1].add(ArrayList())
            }
        } catch (e: Exception) {
            AppState.logger.error(
                "Back Button Index Out Of Bounds 3",
                mapOf(
                    "CardNavigationOrder Count: " to navigationOrder.size.toString(),
                    "Card Size: " to cards.size.toString(),
                    "url: " to url,
                    "Error: " to e.toString()
                )
            )
            navigationOrder.clear()
            return
        }
        try {
            navigationOrder[navigationOrder.size - 1][cards.size].add(addedEvent)
        } catch (e: Exception) {
            AppState.logger.error(
                "Back Button Index Out Of Bounds 4",
                mapOf(
                    "CardNavigationOrder Count: " to navigationOrder.size.toString(),
                    "Card Size: " to cards.size.toString(),
                    "url: " to url,
                    "Error: " to e.toString()
                )
            )
            navigationOrder.clear()
            return
        }
        // Breadcrumbs are trimmed by one entry once there are more than 20, before the new
        // timestamped entry is added.
        if (Breadcrumbs.entries.size > 20) {
            Breadcrumbs.entries.remove(Breadcrumbs.entries.keys.first())
        }
        Breadcrumbs.entries[DateUtils.format(Calendar.getInstance().time, DateUtils.DateFormatPattern.YearMonthDayHoursMinsSeconds)] =
            "CARDSTACK: ${javaClass.canonicalName ?: ""} URL: ${webView.getCurrentURL()}"
    }

    fun isFullScreenGameLaunchEnabled(): Boolean {
        // A missing remote value counts as false.
        return RemoteConfigManager.instance.getValue(RemoteConfigKey.ANDROID_FULL_SCREEN_GAME_LAUNCH_ENABLED, Boolean::class) as Boolean? ?: false
    }

    /**
     * Logs a swipe analytics event with a card type and a classification id taken from the page
     * data. For "#AC#B42#" the first segment starting with "B" is "B42", giving id "42". When no
     * such segment exists, nothing is logged.
     */
    fun logCardSwipe(to: String) {
        var cardType = if (!to.contains("#D19#") && !to.contains("#D8#") && !to.contains("#IP#EV#")) {
            "competition"
        } else {
            "fixture"
        }
        if (to.contains("#AVR#B")) {
            cardType = "classification"
        }
        var classificationId = "0"
        if (to.contains("#IP#EV#")) {
            val parts = to.split("#")
            if (parts.size > 2) {
                classificationId = parts[2].split("C").getOrNull(1) ?: classificationId
            }
        }
        if (to.contains("#AC#B") || to.contains("#AA#B") || to.contains("#AVR#B") || to.contains("#AN#B")) {
            val segment = to.split("#").firstOrNull { it.startsWith("B") } ?: return
            classificationId = segment.replace("B", "")
        }
        val bundle = Bundle()
        bundle.putString("classification_id", classificationId)
        bundle.putString("card_type", cardType)
        AppEventLogger.instance.logEvent("card_swipe", bundle)
    }

    /**
     * Undoes the newest recorded navigation at the current card depth and returns true; returns
     * false when the system should handle back.
     */
    final override fun backButtonPressed(): Boolean {
        if (navigationOrder.isEmpty()) {
            return false
        }
        // With 1 card and a group of only 1 list there is nothing recorded for the card, so the
        // group is dropped.
        if (cards.size >= navigationOrder[navigationOrder.size - 1].size) {
            navigationOrder.removeAt(navigationOrder.size - 1)
            return false
        }
        if (navigationOrder[navigationOrder.size - 1].isNotEmpty() &&
            navigationOrder[navigationOrder.size - 1][cards.size].isNotEmpty()
        ) {
            val events = navigationOrder[navigationOrder.size - 1][cards.size]
            val navOrder = events.removeAt(events.lastIndex)
            lastDirection = navOrder.first
            lastUrl = navOrder.second
            when (navOrder.first) {
                // Swipes are undone by swiping the other way: a recorded Left replays with
                // negative velocity, which moves right.
                NavDirection.Left -> simulateSwipe(this, false)
                NavDirection.Right -> simulateSwipe(this, true)
                NavDirection.Open -> cardWithEventListener?.backPressed()
                NavDirection.WebviewCardBack -> {
                    return (cardWithEventListener as? WebViewCard)?.backPressed() ?: false
                }
                // Goes back to the recorded previous URL, or uses web history when none was saved.
                // A list left empty is removed.
                NavDirection.CardInteraction -> {
                    if (lastUrl.length > 0) {
                        webView.navigateURL(lastUrl)
                    } else {
                        webView.goBack()
                    }
                    if (navigationOrder[navigationOrder.size - 1][cards.size].isEmpty()) {
                        navigationOrder[navigationOrder.size - 1].removeAt(cards.size)
                    }
                }
                // Blank entries are only markers, so back moves on to the next entry.
                NavDirection.Blank -> return backButtonPressed()
            }
            return true
        }
        navigationOrder.removeAt(navigationOrder.size - 1)
        return false
    }

    final override fun dismissFirstCard(left: Boolean) {
        // Slides the bottom card away, not the top one.
        slideCardAway(cards[0], left)
    }

    open fun attachWebViewToFoundation(webView: WebBrowserView) {
        // The web view is added only when the foundation does not already hold it.
        if (webView.superview != foundation) {
            foundation.addChild(webView)
        }
    }

    /**
     * Removes every card at once, without animation. Each card gets the same teardown as
     * prepareCardRemoval and removeCard, and the web view is then returned to the foundation with
     * its margin reset and scroll cleared.
     */
    fun removeAllCards() {
        showPageControl(false, false)
        if (cards.isEmpty()) {
            // With no cards, only the newest group is cleared, and only when more than one group
            // exists.
            if (navigationOrder.size > 1 && navigationOrder[navigationOrder.size - 1].isNotEmpty()) {
                navigationOrder[navigationOrder.size - 1].clear()
            }
            return
        }
        for (card in cards.reversed()) {
            // For each card removed, the last list is taken from every group and the newest group
            // is cleared.
            for (navOrder in navigationOrder.reversed()) {
                if (navOrder.size > 0) {
                    navOrder.removeAt(navOrder.size - 1)
                }
                if (navigationOrder[navigationOrder.size - 1].isNotEmpty()) {
                    navigationOrder[navigationOrder.size - 1].clear()
                }
            }
            fromBackButton = false
            card.detachWebView(webView)
            touchHandler = null
            card.slideState.removed = true
            card.savedSwipeTopics?.let {
                unsubscribeTopic(it.left)
                unsubscribeTopic(it.right)
            }
            if (card.returningURL.contains("#")) {
                webView.navigateToPageData(card.removalNavigationURL)
            } else {
                webView.navigateURL(webView.getCurrentURL())
            }
            (card as ScaledViewGroup).layoutChildren()
            card.screenshot?.layoutChildren()
            card.screenshot = null
            card.blackground?.layoutChildren()
            card.blackground = null
            card.delegate = null
            card.slideState.animation = null
            card.slideState.snapshots.clear()
        }
        cards.removeAll(cards)
        cardWithEventListener = null
        attachWebViewToFoundation(webView)
        webView.evaluateJavascript(NativeCallback.SetMargin.value + "(0)")
        webView.scroll()
    }

    /**
     * Posts a dismiss of the top card onto the main looper and reports whether one existed.
     */
    fun refreshTopCard(): Boolean {
        val topCard = topCard
        if (topCard != null) {
            Handler(Looper.getMainLooper()).post { dismissCard(topCard) }
            return true
        }
        return false
    }

    final override fun overScrollChanged(card: StackCard, overscroll: Float) {
        // With height 800, overscroll 40 and a control offset of 20 the card becomes 820 high.
        card.height = height + overscroll - card.pageControlOffset()
    }

    final override fun lockNavigation() {
        topCard?.lockNavigation = true
    }

    /**
     * Rebuilds the page state behind all cards. It first navigates to the first card's returning
     * location, then replays each card's returning URL in order, then the original fragment.
     */
    open fun reload(whenCompleted: () -> Unit) {
        var index = 0
        val urlParts = webView.getUrl().split("#")

        // Replays each card's returning URL in order, pushing a context between them, then completes
        fun restoreNext() {
            // index runs from 0 to cards.size: with 2 cards it restores card 0, card 1 and then
            // the original fragment, and at 3 it unlocks touches and completes. Each step waits
            // for a render and pushes a web context before every step after the first.
            if (cards.size > 0 && index <= cards.size) {
                webView.addRenderEndCallback {
                    if (index > 0) {
                        webView.evaluateJavascript(NativeCallback.PushContext.value + "()", null)
                    }
                    index++
                    restoreNext()
                }
                var card = cards[cards.size - 1]
                if (index < cards.size) {
                    card = cards[index]
                    if (card.returningURL.contains("#")) {
                        webView.navigateToPageData(hashToPageData(card.returningURL.split("#")[1]))
                    } else {
                        webView.navigateURL(webView.getUrl())
                    }
                } else {
                    // The last step navigates to the fragment of the URL taken when reload
                    // started.
                    webView.navigateToPageData(hashToPageData(urlParts[1]))
                }
                card.height = card.overScroll + height - card.pageControlOffset()
                (card as ScaledViewGroup).markNeedsLayout()
                return
            }
            touchLock.unlock(TouchLockOwner.Card)
            whenCompleted()
        }

        // Without cards, completion waits only for the next render.
        if (cards.size > 0 && urlParts.size > 0) {
            val returningURL = cards.firstOrNull()?.returningURL ?: webView.getUrl()
            val returningParts = returningURL.split("#")
            if (returningParts.size > 1) {
                webView.navigateToPageData(hashToPageData(returningParts[1]))
                webView.addRenderEndCallback {
                    webView.runAfterPageLoad { restoreNext() }
                }
            } else {
                webView.runAfterPageLoad { restoreNext() }
            }
        } else {
            webView.runAfterPageLoad(null)
            webView.addRenderEndCallback { whenCompleted() }
        }
    }

    final override fun captureScreenshot() {
        // Location tag "A" in failure logs marks captures made here.
        screenshot = captureSnapshot("A")
    }

    fun startNavigationGroup() {
        // A new group gets its per-depth lists from addCardEvent or foundationCardViewEvent.
        navigationOrder.add(ArrayList())
    }

    /**
     * What backButtonPressed does with each recorded entry: Open asks the card to handle back,
     * Left and Right replay the opposite swipe, WebviewCardBack defers to a WebViewCard,
     * CardInteraction revisits a URL, and Blank is skipped.
     */
    enum class NavDirection {
        Open,
        Left,
        Right,
        WebviewCardBack,
        CardInteraction,
        Blank
    }

    /**
     * Turns raw touches on the top card into pans. Orientation is chosen once per gesture and kept
     * until the finger lifts.
     */
    class CardTouchHandler(private val cardStack: CardStack) : View.OnTouchListener {

        companion object {
            /**
             * Points a touch must move on either axis before it counts as a drag.
             */
            private const val TOUCH_THRESHOLD = 10
        }

        private var velocityTracker: VelocityTracker? = null
        private var orientation: Orientation = Orientation.None
        private var lastY = 0f
        private var startY = 0f
        private var startX = 0f
        private var startCardY = 0f
        private var canSwipe = false
        /**
         * Starts as Changed; set to Began on the event where orientation is chosen, and Ended is
         * sent only on release.
         */
        private var state: GestureState = GestureState.Changed
        private var moved = false

        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            view?.performClick()
            val topCard = cardStack.topCard ?: return false
            // Once swiping is allowed every event becomes Changed, so Began is sent for just the
            // one event that set it.
            state = if (canSwipe) GestureState.Changed else state
            val x = ScaledViewGroup.fromPixels(event.rawX)
            val y = ScaledViewGroup.fromPixels(event.rawY)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = y
                    startX = x
                    moved = false
                    canSwipe = false
                    startCardY = topCard.y
                    velocityTracker?.clear()
                    // A new tracker is taken for each gesture and fed every move, with velocity in
                    // units per second.
                    val tracker = VelocityTracker.obtain()
                    velocityTracker = tracker
                    tracker?.addMovement(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Stays true once the card's web view reports that swiping is allowed, until
                    // the gesture ends.
                    canSwipe = if (!canSwipe) topCard.webView?.getCanSwipe() == true else true
                    velocityTracker?.addMovement(event)
                    velocityTracker?.computeCurrentVelocity(1000)
                    moved = moved || abs(x - startX) > TOUCH_THRESHOLD || abs(y - startY) > TOUCH_THRESHOLD
                    if (orientation == Orientation.None && moved) {
                        val velocityX = ScaledViewGroup.fromPixels(abs(velocityTracker?.xVelocity ?: 0f))
                        val velocityY = ScaledViewGroup.fromPixels(abs(velocityTracker?.yVelocity ?: 0f))
                        // A drag too slow to read (for example vx 5, vy 8) leaves orientation
                        // unset, so the next move tries again.
                        if (velocityX < 10f && velocityY < 10f) {
                            return false
                        }
                        state = GestureState.Began
                        // Vertical wins only when strictly faster. Otherwise the gesture is
                        // horizontal only if the card allows side swipes.
                        if (velocityY > velocityX) {
                            topCard.slideState.orientation = Orientation.Vertical
                            orientation = Orientation.Vertical
                        } else if (topCard.sideSwipeable) {
                            topCard.slideState.orientation = Orientation.Horizontal
                            orientation = Orientation.Horizontal
                        }
                    }
                    val current = orientation
                    if (current == Orientation.Horizontal && canSwipe) {
                        cardStack.panning = true
                        cardStack.horizontalPan(
                            event,
                            ScaledViewGroup.fromPixels(velocityTracker?.xVelocity ?: 0f),
                            state,
                            topCard
                        )
                        return false
                    }
                    if (current == Orientation.Vertical && canSwipe) {
                        // Only drag the card when pulling down from the top of the page or once it has moved
                        val pullingDownAtTop = lastY < y && (topCard.webView?.getScrollOffset()?.y ?: 0f) <= 3f
                        // The card also keeps following when it is already below where it started.
                        if (!pullingDownAtTop && !(topCard.y > startCardY)) {
                            // Otherwise the start moves with the finger, so a later pull measures
                            // from where pulling began.
                            startY = y
                            cardStack.panning = false
                            return false
                        }
                        cardStack.verticalPan(
                            startY,
                            event,
                            ScaledViewGroup.fromPixels(velocityTracker?.yVelocity ?: 0f),
                            state,
                            topCard
                        )
                        lastY = y
                        cardStack.panning = true
                        return false
                    }
                    if (current == Orientation.Vertical) {
                        startY = y
                    }
                    return false
                }
                // Sends Ended only to a pan that was running, then resets all per-gesture state
                // and recycles the tracker.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (orientation == Orientation.Horizontal && cardStack.panning) {
                        cardStack.horizontalPan(
                            event,
                            ScaledViewGroup.fromPixels(velocityTracker?.xVelocity ?: 0f),
                            GestureState.Ended,
                            topCard
                        )
                    } else if (orientation == Orientation.Vertical && cardStack.panning) {
                        cardStack.verticalPan(
                            startY,
                            event,
                            ScaledViewGroup.fromPixels(velocityTracker?.yVelocity ?: 0f),
                            GestureState.Ended,
                            topCard
                        )
                    }
                    orientation = Orientation.None
                    lastY = 0f
                    velocityTracker?.recycle()
                    velocityTracker = null
                    cardStack.panning = false
                    canSwipe = false
                }
            }
            return false
        }

        enum class GestureState {
            Began,
            Changed,
            Ended
        }
    }

    /**
     * Plain card-coloured placeholder shown while a neighbour topic renders during a swipe.
     */
    class BackgroundCard(context: Context) : ScaledViewGroup(context) {
        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.fillRect(rect, Theme.cardBackground())
        }
    }

    /**
     * The backdrop placed behind an opened card. An empty tap handler is set in place of null.
     */
    class FadeCard(context: Context) : ScaledViewGroup(context) {
        override var tapHandler: ((TapEvent) -> Unit)? = { }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.fillRect(rect, Theme.backgroundColor())
        }
    }
}
