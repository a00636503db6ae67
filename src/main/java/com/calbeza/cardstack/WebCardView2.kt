/*
 * Hosts a shared web view below a header inside a stack card, and moves page data between location
 * hashes and web view hash paths. attachWebView places the web view and sizes it to the card
 * height minus the slide measure. The height setter and the display-metrics callback keep that
 * sizing current. navigateToHash encodes a location into a hash path, and onUrlChanged decodes it
 * back into initPageData while a snapshot covers the view. Many StackCard hooks do nothing here.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ListLayout
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.WebEventListener
import theme.Theme
import java.lang.ref.WeakReference

class WebCardView2(
    context: Context
) : LayoutHost(context), StackCard, WebEventListener {

    override var cardstack: CardStack? = null
    override var delegate: WeakReference<CardStackDelegate>? = null
    override var webView: BaseWebView? = null
    override var returningURL: String = ""
    override var returningScroll: Point2? = null
    override val sideSwipeable: Boolean = false
    override var blackground: ScaledViewGroup? = null
    override var screenshot: StackedCardView? = null
    override var backgroundColor: ArgbColor = Theme.cardBackground()
    override val switcherMenuOpen: Boolean = false
    override var lockNavigation: Boolean = false
    /**
     * Header child; its height is the vertical offset the metrics callback gives the web view.
     */
    private val mainGroupView: CardCloseButton = CardCloseButton(context)
    override var initPageData: String = ""
    override var topic: String = ""

    /**
     * Only locationHash is used; switcherHash is ignored.
     */
    override fun navigateToHash(switcherHash: String, locationHash: String) {
        loadPageData(locationHash)
    }

    fun finishSwipe() {

    }

    override fun reset() {

    }

    override var requiresPageControl: Boolean
        get() = false
        set(value) {}
    override var pageControlFeatureEnabled: Boolean
        get() = false
        set(value) {}

    override val overScroll: Float
        get() = 0f

    override fun resolveUrl(webView: WebBrowserView): String {
        return UrlUtils.firstUrlSegment(webView.getPreviousURL())
    }

    /**
     * Wraps a snapshot of this card in a pooled bitmap view, sizes the group to the bitmap and
     * marks it as not included in layout.
     */
    override fun createBackground(context: Context): ScaledViewGroup {
        val view = ScaledViewGroup(context)
        val bitmap = createSnapshot()
        val image = PooledBitmapView.fromBitmap(bitmap, context)
        image.preserve = true
        image.pool = true
        view.addChild(image)
        view.width = image.width
        view.height = image.height
        view.includeInLayout = false
        return view
    }

    override fun onSwipeRatio(ratio: Float) {

    }

    override fun onSlideEnd(ratio: Float, fromBackButton: Boolean) {

    }

    override fun onScrollRatio(ratio: Float) {

    }

    fun onDestroyed() {

    }

    override fun onCardHidden() {

    }

    override fun backPressed(): Boolean = false

    fun requestRemoval() {
        notifyDelegate()
    }

    /**
     * The delegate is weakly held, so if it is unset or has been collected, nothing is removed.
     */
    fun notifyDelegate() {
        delegate?.get()?.removeCard(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DisplayState.unregister(this)
    }

    /**
     * Without a web view this returns early, and initPageData keeps its old value.
     */
    private fun loadPageData(pageData: String) {
        val web = webView ?: return
        initPageData = pageData

        // Encodes the page data, for example "a#b^c" becomes "a/b%5Ec"; onUrlChanged reverses
        // this.
        val payload = pageData
            .replace("#", "/")
            .replace("^", "%5E")

        web.navigateToHash(payload)
    }

    override val removalNavigationURL: String
        get() {
            // Keeps only the text between the first and second '#', for example "p#a/b" gives
            // "a/b+CC;". A URL with no '#' logs an error and yields "".
            val parts = returningURL.split("#")
            if (parts.size <= 1) {
                AppState.logger.error(
                    "Webview return URL is invalid, card will show blank",
                    mapOf("returningURL" to "$returningURL")
                )
                return ""
            }

            return parts[1] + "+CC;"
        }

    override fun prepareForRemoval() {

    }

    override val allSwipeTopics: List<String> by lazy { emptyList<String>() }

    override var customUrl: String? = ""
    override val supportsFullScreenPresentation: Boolean
        get() = false


    companion object {
        private val CORNER_RADII = floatArrayOf(
            7f, 7f,
            0f, 0f
        )
    }

    override fun onPageReset() {}

    override fun onSuspendedChanged(suspended: Boolean) {}

    /**
     * The metrics registration made here is undone in onDetachedFromWindow.
     */
    override fun onCreateChildren() {
        makeTransparent()
        clipsToBounds = true
        addChild(mainGroupView)
        DisplayState.register(this) { metrics ->
            setY(metrics.insetTop)
            webView?.setY(mainGroupView.height)
            webView?.height = height - slideState.measureHeight()
        }
        slideState.dragging = true
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRectCorners(rect, Theme.cardHeaderColour(), CORNER_RADII)
    }

    override fun onError() {}

    override fun onReady() {}

    fun onPageClosed() {}

    /**
     * Inserted at index 0, ahead of the header, and sized before the scroll callback runs.
     */
    override fun attachWebView(webView: BaseWebView, scrollToPosition: (() -> Unit)?) {
        this.webView = webView
        webView.addDelegate(this)
        webView.percentWidth = ScreenMetrics.fullWidthPercent
        webView.setY(0f)
        webView.height = height - slideState.measureHeight()
        insertChild(webView, 0)
        scrollToPosition?.invoke()
    }

    override fun detachWebView(webView: BaseWebView) {
        // Calls StackCard's default implementation explicitly before dropping this card as a
        // delegate.
        super<StackCard>.detachWebView(webView)
        webView.removeDelegate(this)
        this.webView = null
    }

    override var height: Float
        get() = super.height
        set(value) {
            super.height = value
            // Keeps the web view below the slide area, for example a height of 800 with a measure
            // of 60 gives 740.
            webView?.height = height - slideState.measureHeight()
        }

    /**
     * With a measure of 60, setY(40) is ignored. setY(200) moves the card to 200 only if the web
     * view is scrolled to the top. Otherwise, or with no web view, the card is clamped to 60.
     */
    override fun setY(y: Float) {
        if (y <= slideState.measureHeight()) {
            return
        }
        val webView = webView
        if (webView != null && webView.getScrollIsAtTop()) {
            super.setY(y)
        } else {
            super.setY(slideState.measureHeight())
        }
    }

    override fun onUrlChanged(url: String, previousURL: String) {
        // Matches "OC" anywhere in the URL.
        when (url.contains("OC")) {
            true -> {
                // URLs containing "OC" leave the card unchanged
            }

            false -> {
                val parts = url.split("#")

                if (parts.size <= 1) {
                    AppState.logger.error(
                        "Webview changed to an invalid URL",
                        mapOf(
                            "CurrentURL: " to (webView?.getCurrentURL() ?: ""),
                            "PreviousURL: " to (webView?.getPreviousURL() ?: "")
                        )
                    )
                } else {
                    // Decodes the fragment, for example "a/b%5Ec" becomes "a#b^c"; any '/' in the
                    // fragment turns into '#'.
                    initPageData = parts[1].replace("/", "#").replace("%5E", "^")
                    topic = ""

                    // Cover the web view with a snapshot of the current page
                    val screenShot = ScaledViewGroup(context)
                    // The snapshot is added last, so it sits after the web view among the
                    // children.
                    val bitmap = createSnapshot()
                    val backgroundBitmap = PooledBitmapView.fromBitmap(bitmap, context)
                    screenShot.addChild(backgroundBitmap)
                    backgroundBitmap.pool = true
                    screenShot.width = backgroundBitmap.width
                    screenShot.height = backgroundBitmap.height

                    addChild(screenShot)

                    // Once rendering ends, posts work to the dispatcher that sets the session
                    // layout to Skeleton and lays out the snapshot's children.
                    webView?.addRenderEndCallback {
                        AppState.dispatcher.post {
                            AppState.session?.setLayout(ListLayout.Skeleton)
                            screenShot.layoutChildren()
                        }
                    }
                }
            }
        }
    }

    /**
     * Its measureHeight is the offset used for the web view's height and as the lower bound in
     * setY.
     */
    override var slideState: SlideState = SlideState()

    override val cardSwitcherColour: ArgbColor by lazy { Theme.switcherColour() }

    override var savedSwipeTopics: SwipeTopics? = null
}
