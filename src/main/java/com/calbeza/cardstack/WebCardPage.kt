/*
 * Hosts a shared web view as one card in a card stack and keeps its topic, page data and top
 * margin in step with the page. attachWebView inserts the view as the bottom child and registers
 * this card and a CardEventListener as delegates, and detachWebView undoes both. URL changes parse
 * the hash into initPageData and resolve a topic, either from the "/A" path or by searching the
 * in-play OV stem tree, and then schedule work for the next render end. navigateToHash sets
 * skipNextTopicChange, and onReloadRequested consumes it on the following render.
 * updateWebViewMargin pushes the header height plus overscroll into the page through JavaScript.
 */
package com.calbeza.cardstack

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.CompoundStem
import com.calbeza.gen6.data.ListLayout
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.Layout
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.LayoutProperties
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.gen6.ui.measureOnlyLayout
import com.calbeza.gen6.validation.NestedObserver
import theme.Theme
import java.lang.ref.WeakReference

open class WebCardPage(context: Context) : LayoutHost(context), StackCard, WebEventListener, SwipeListener {


    companion object {
        /**
         * Passed to fillRoundRectCorners in drawContent; getCornerRadii returns this same array,
         * so any caller that changes it changes how every card draws.
         */
        private val CORNER_RADII = floatArrayOf(7f, 7f, 0f, 0f)

        fun getCornerRadii(): FloatArray = CORNER_RADII

        /**
         * Zeroing previousOverscroll means the next updateWebViewMargin uses only the slide header
         * height; the skeleton layout is then posted through AppState.util rather than run inline.
         */
        private fun onOverscrollReset(c: WebCardPage, w: ScaledViewGroup) {
            c.previousOverscroll = 0f

            AppState.util.post { onSkeletonRequested(w) }
        }

        /**
         * The web view takes the card's height; its y is the scroll offset minus 3 when the screen
         * is taller than the metrics height plus 50, otherwise the scroll offset itself.
         */
        private fun onCardLayoutSync(webView: BaseWebView, c: WebCardPage, j: LayoutMetrics) {
            webView.height = c.height
            webView.setY(if (ScreenMetrics.height() > (j.height + 50)) c.webviewY - 3 else c.webviewY)
        }

        /**
         * Runs at render end after an in-play URL change; when navigateToHash has just set the
         * flag, this render only clears it, so hash navigation does not rebuild the switcher.
         */
        private fun onReloadRequested(c: WebCardPage) { if (c.skipNextTopicChange) { c.skipNextTopicChange = false; return }; c.createSwitcher(false, c.topic) }

        private fun onSkeletonRequested(w: ScaledViewGroup) { AppState.session?.setLayout(ListLayout.Skeleton); w.layoutChildren() }
    }

    private var delegateRef: WeakReference<CardStackDelegate>? = null
    override val sideSwipeable = true
    override var requiresPageControl = true
    var fadeScreenShot: StackedCardView? = null
    override var pageControlFeatureEnabled = false
    var previousOverscroll = 0f
    override var webView: BaseWebView? = null

    override var topic: String = ""
    override var initPageData: String = ""
    override var customUrl: String? = null

    override var returningURL = ""
    override var returningScroll: Point2? = null

    override var cardstack: CardStack? = null
    override var delegate: WeakReference<CardStackDelegate>?
        get() = delegateRef
        set(value) { delegateRef = value }

    override var slideState = SlideState()
    override var lockNavigation = false
    override var screenshot: StackedCardView? = null
    override var savedSwipeTopics: SwipeTopics? = null
    final override var switcherMenuOpen = false
        private set
    var webviewHandler: CardEventListener? = null
    override val overScroll: Float = 0f
    override val allSwipeTopics: List<String> = listOf()
    override val cardSwitcherColour: ArgbColor get() = Theme.cardSwitcherColour()
    override val swipeTopics: SwipeTopics get() = SwipeTopics(null, null, null)
    override val supportsFullScreenPresentation: Boolean = false
    override var blackground: ScaledViewGroup? = null
    private var pendingSlide: LoadingBarWebCard? = null
    private var skipNextTopicChange = false


    /**
     * Derives a numeric id from the topic: "X_C12A_34" gives "12A_34" after the last 'C', then
     * "34" after "A_", which is selected. With no 'C' or no "A_" the whole string passes through,
     * so an empty or non-numeric topic selects nothing.
     */
    private fun createSwitcher(preselect: Boolean, preselectTopic: String? = null, detachStem: Boolean = true) {
        var topic = this.topic

        topic = topic.substringAfterLast('C')

        val matchId = topic.substringAfter("A_").toIntOrNull()
        if (matchId != null) NavigationManager.select(matchId.toString())
        // Registered under this card as key, which is what onDetachedFromWindow unregisters.
        DisplayState.register(this) { updateWebViewMargin() }
        markNeedsMeasure()
    }

    final override fun selectTopic(topic: String) { AppState.sessionRouter.subscribe(topic) { } }

    final override fun onCardShown() {}

    final override fun onCardHidden(){}

    final override fun onAttached() { super.onAttached(); markNeedsMeasure() }

    final override fun onCreateChildren()
    {
        // Measure-only layout: children are sized by this card's own code rather than by the
        // layout.
        layout = Layout({ }, LayoutProperties(), measureOnlyLayout)

        createSwitcher(false)
        clipsToBounds = false
    }

    final override fun onLoadingFinished(){
        markNeedsMeasure()
    }

    final override fun onRemeasure(){
        super.onRemeasure()
        updateWebViewMargin()
    }

    final override fun onSwipeRatio(ratio: Float) {}

    private fun matchesAnyFlag(s: String, flags: List<String>) = flags.any { it in s }

    final override fun onUrlChanged(url: String, previousURL: String) {

        // Records a card interaction for every URL change except back-button navigation or URLs
        // carrying "+OC".
        cardstack?.let { c -> if (!c.fromBackButton && !url.contains("+OC")) cardstack?.addCardEvent(CardStack.NavDirection.CardInteraction, previousURL) }

        // Handles "/A" URLs, excluding any with "OC" or "/AX/"; a URL without a hash is logged and
        // ignored.
        if (!url.contains("OC") && url.contains("/A") && !url.contains("/AX/"))
        {
            val pageData = url.split("#")

            if (pageData.size > 1)
            {
                // Reverses the encoding in navigateToHash: "x#/A/5%5E2" gives "#A#5^2". Only the
                // first hash segment is kept.
                initPageData = pageData[1].replace("/", "#").replace("%5E", "^")
            }
            else
            {
                val errMap = mapOf(Pair("CurrentURL", webView?.getCurrentURL() ?: ""),
                    Pair("PreviousURL", webView?.getPreviousURL() ?: ""))
                AppState.logger.error("Webview changed to an invalid URL", errMap)
                return
            }

            topic = ""

            // A snapshot of the current card is laid on top until the web view next finishes
            // rendering, then onOverscrollReset runs.
            val background = ScaledViewGroup(context)
            val backgroundSnapshot = createSnapshot()
            val pooledBitmapView = PooledBitmapView.fromBitmap(backgroundSnapshot, context)
            background.addChild(pooledBitmapView)
            pooledBitmapView.pool = true
            background.width = pooledBitmapView.width
            background.height = pooledBitmapView.height

            addChild(background)

            webView?.addRenderEndCallback({ onOverscrollReset(this, background) })
        }

        else if (url.contains("/IP") && previousURL.contains("/IP")) // In Play
        {
            val pageData = url.split("#")

            if (pageData.size <= 1)
                return

            initPageData = pageData[1].replace("/", "#").replace("%5E", "^")

            topic = ""

            // The text after the last 'C' is used; the fallback to "1" applies only when the URL
            // ends in 'C', because a URL without any 'C' yields the whole URL.
            val classificationID = url.substringAfterLast("C").ifEmpty {
                AppState.logger.error("Unable to get Classification ID for In-Play event from push notification", mapOf(Pair("URL: ", url)))
                "1" // fall back to classification 1
            }

            val inPlayOVTopicName = "OVInPlay_${AppState.metrics.languageId}_${AppState.metrics.timeZone}"
            val inPlayMarketGroups = (AppState.stemRegistry.getStem(inPlayOVTopicName))

            if (inPlayMarketGroups == null) {
                AppState.logger.error("Unable to get OV topic",
                    mapOf(Pair("OVInPlay", "OVInPlay_${AppState.metrics.languageId}_${AppState.metrics.timeZone}")))
                return
            }

            val allTopics = inPlayMarketGroups.visibleChildren

            // Every child whose id matches overwrites this.topic. An empty result returns before
            // the render callback is added, so no reload is scheduled. If no child matches, the
            // topic stays "" and the reload still runs.
            for (topic in allTopics) {

                val topicId = topic.data.getString(AttributeKey.id())
                if (topicId == classificationID) {
                    this.topic = findOverviewTopic(topic, pageData[1])

                    if (this.topic.isEmpty()) {
                        AppState.logger.error("Unable to update IP LateralSwitcher from pageData",
                            mapOf(Pair("PageData: ", initPageData)))
                        return
                    }
                }
            }

            webView?.addRenderEndCallback({ onReloadRequested(this) })
        }
    }

    /**
     * Depth-first search: a CompoundStem whose cKey makes the raw hash equal "/IP/EV<cKey>" yields
     * "OV" plus its id, or just "OV" when the id is missing. Otherwise the search descends, and
     * the first non-empty result wins.
     */
    private fun findOverviewTopic(current: Stem, pageData: String): String {
        current.visibleChildren.forEach {
            if (it is CompoundStem) {
                if (pageData == "/IP/EV${it.cKey}")
                    return if (it.data.getString(AttributeKey.id()).isNullOrEmpty()) "OV" else "OV${it.data.getString(AttributeKey.id())}"
            }
            val result = findOverviewTopic(it, pageData)
            if (result.isNotEmpty()) return result
        }
        return ""
    }

    final override fun onMessageReceived(type: NativeEvent, message: String) { super<WebEventListener>.onMessageReceived(type, message) }

    final override fun onDataReceived(type: NativeEvent, data: ByteArray) { super<WebEventListener>.onDataReceived(type, data) }

    /**
     * The interface default runs for its side effects, but its result is dropped and the URL is
     * never intercepted.
     */
    final override fun shouldInterceptUrl(url: String): Boolean { super<WebEventListener>.shouldInterceptUrl(url); return false }

    final override fun prepareForRemoval() {

    }

    final override fun onSuspendedChanged(suspended: Boolean) {

    }

    /**
     * Adds a pooled snapshot of the card's current look above the existing children.
     */
    fun finishSwipe()
    {
        val backgroundSnapshot = createSnapshot()
        val pooledBitmapView = PooledBitmapView.fromBitmap(backgroundSnapshot, context)
        pooledBitmapView.pool = true

        addChild(pooledBitmapView)
    }

    final override fun attachWebView(webView: BaseWebView, scrollToPosition: (() -> Unit)?) {

        this.webView = webView
        webView.addDelegate(this)

        webView.percentWidth = ScreenMetrics.fullWidthPercent

        // The listener is created once and reused across re-attaches; only detachWebView clears
        // it.
        if (webviewHandler == null) {
            val handler = CardEventListener(this)
            webView.addDelegate(handler)
            webviewHandler = handler
        }

        // Scroll indicators start below the slide header, matching the margin later sent to the
        // page.
        webView.setScrollIndicatorInsets(slideState.measureHeight())
        webView.layoutChildren()

        // Index 0 keeps the web view beneath snapshot overlays that addChild places on top.
        insertChild(webView, 0)

        // Scroll restoration happens before the margin update so that the margin is applied to the
        // restored position.
        scrollToPosition?.invoke()

        updateWebViewMargin()
        markNeedsMeasure()
    }

    final override fun reset() {
    }

    /**
     * Undoes the wiring done in attachWebView, removing both delegates, detaching the view and
     * clearing the reference.
     */
    final override fun detachWebView(webView: BaseWebView) {

        webView.removeDelegate(this)

        // Clearing the field makes the next attachWebView build and register a new listener.
        webviewHandler?.let {
            webView.removeDelegate(it)
            webviewHandler = null
        }

        webView.layoutChildren()

        this.webView = null
    }

    final override fun navigateToHash(switcherHash: String, locationHash: String) {

        // Suppresses the topic rebuild that the resulting render would otherwise trigger through
        // onReloadRequested.
        skipNextTopicChange = true
        webView?.navigateToHash(locationHash.replace("#", "/").replace("^", "%5E"))
        updateWebViewMargin()
    }

    final override fun onClose2() {}

    final override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()
        // refresh is posted to the main looper, so it runs after detachment has finished rather
        // than during it.
        Handler(Looper.getMainLooper()).post { refresh() }
        DisplayState.unregister(this)
        (screenshot as? NestedObserver)?.let { DisplayState.unregister(it, "") }
    }

    final override fun onReady() {}

    fun onNavigated() {
    }

    /**
     * Keeps the web view's y pinned to its own scroll offset while scrolling.
     */
    final override fun onScrollRatio(ratio: Float) {
        webView?.setY(webviewY)
    }

    final override fun onSlideEnd(ratio: Float, reject: Boolean) {}

    final override fun onError() {}

    final override fun onCardRemoved() {
        lockNavigation = false
    }

    /**
     * Falls back to 0 when there is no web view or it reports no scroll offset.
     */
    private val webviewY: Float get() {
        return if (webView != null && webView!!.getScrollOffset() != null) {
            webView!!.getScrollOffset()!!.y
        } else {
            0f
        }
    }

    /**
     * Does nothing without an attached view. With a header height of 44 and no overscroll, the
     * page receives the resolved SetMargin name called with "(44.0)". Each call also registers
     * another layout sync callback.
     */
    private fun updateWebViewMargin() {
        val webView = webView ?: return
        val marginTop = slideState.measureHeight() + previousOverscroll
        DisplayState.register { onCardLayoutSync(webView, this, it) }
        val js = JavascriptMethodRegistry.resolveName(NativeCallback.SetMargin) + "(" + marginTop + ")"
        webView.evaluateJavascript(js)
    }

    final override fun applyLayout() {
        super.applyLayout()

        // Applied after super so this fixed rectangle replaces whatever the base layout produced;
        // drawContent paints this rectangle, not its rect argument.
        drawingRect = ScaledRect(0f, 60f, 0f, 60f)
    }

    var drawingRect: ScaledRect = ScaledRect()

    final override fun createBackground(context: Context): ScaledViewGroup {
        val background = ScaledViewGroup(context)
        val backgroundSnapshot = createSnapshot()
        val pooledBitmapView = PooledBitmapView.fromBitmap(backgroundSnapshot, context)
        // Unlike the overlay in onUrlChanged, this snapshot is marked preserve.
        pooledBitmapView.preserve = true
        pooledBitmapView.pool = true
        background.addChild(pooledBitmapView)
        background.width = pooledBitmapView.width
        background.height = pooledBitmapView.height
        return background
    }

    final override fun resolveUrl(webView: WebBrowserView): String {
        return UrlUtils.firstUrlSegment(webView.getPreviousURL())
    }

    final override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer)
    {
        val r = drawingRect
        val colour = Theme.cardColour()
        graphics.fillRoundRectCorners(r, colour, CORNER_RADII)
    }

    /**
     * Turns the hash of returningURL into a navigation path, so "page#/A/5" gives "/A/5+CC;".
     * Without a hash, the error is logged and an empty string is returned.
     */
    override val removalNavigationURL: String
        get() {
            val parts = returningURL.split("#")
            return if (parts.size > 1) "${parts[1]}+CC;" else {
                val errorData = mapOf(Pair("URL: ", returningURL))
                AppState.logger.error("Webview return URL is invalid, card will show blank", errorData)
                ""
            }
        }

    /**
     * Always reports the card as inactive.
     */
    final override fun isActive(): Boolean { return false }
}
