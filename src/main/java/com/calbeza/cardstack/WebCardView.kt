package com.calbeza.cardstack

import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ListLayout
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.createCenteredLayout
import com.calbeza.gen6.util.EventTracker
import com.calbeza.gen6.util.GameEvent
import com.calbeza.mainmodule.CasinoWebsiteView
import java.lang.ref.WeakReference
import app.region.RegionGate
import theme.Theme

/**
 * A Gen6 [LayoutHost] that embeds a [BaseWebView] inside a stacked card, implementing [StackCard] for
 * use in a card-stack navigation container. Handles links opened in new windows, popup notifications
 * to the page, region-gated search bar visibility, layout updates on orientation changes,
 * and cleanup on navigation back.
 *
 * @param context The Android [Context] hosting the view.
 */
class WebCardView(context: Context) : LayoutHost(context), StackCard, CardStackItem {

    override var mainModuleDelegate: CardStackListener? = null

    private val webChromeClient = object : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // Without a transport there is nowhere to attach a new view, so returning false
            // refuses the new-window request.
            val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
            // If the opener or its context is null, a null view is handed to the transport.
            val newWebView = view?.context?.let { WebView(it) }
            newWebView?.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // A new window first loads about:blank; ignoring it lets the later real target
                    // URL be rerouted.
                    if (url == "about:blank") return
                    // The throwaway view never loads the page itself; its URL is redirected
                    // elsewhere.
                    view?.stopLoading()
                    val links = CasinoWebsiteView.getExternalLinks().orEmpty()
                    val matcher = ExternalLinkMatcher(links)
                    when {
                        matcher.matchesUrl(url) -> {
                            // Matching links open in the card stack, or in this card's web view without a stack
                            cardstack?.let { stack -> url?.let { WebViewCard.openCard(context, stack, it) } }
                                ?: url?.let { webView?.navigateURL(it) }
                        }
                        else -> {
                            // Other links load in this card's web view
                            url?.let { webView?.navigateURL(it) }
                        }
                    }
                    // The temporary view is destroyed after its URL is handed off, so no extra
                    // WebView outlives the request.
                    newWebView?.destroy()
                }
            }
            // The transport must hold the new view before the message is sent, or the requested
            // page has no view to load into.
            transport.webView = newWebView
            resultMsg?.sendToTarget()
            // Returning true reports that a window was created for this request.
            return true
        }
    }

    override var contentContainer: LayoutHost = LayoutHost(context)
    override var reloadEnabled: Boolean = true
    override var replayInProgress = false
    override var returningURL: String = ""
    override var returningScroll: Point2? = null
    override var customUrl: String? = ""
    override var url: String? = ""
    override var supportsFullScreenPresentation: Boolean = false

    override var screenshot: StackedCardView? = null
    override var blackground: ScaledViewGroup? = null

    override var cardstack: CardStack? = null

    override val switcherMenuOpen: Boolean = false

    override var requiresPageControl = false
    override var pageControlFeatureEnabled = false

    override var delegate: WeakReference<CardStackDelegate>? = null

    override val allSwipeTopics: List<String> = emptyList()

    override val cardSwitcherColour = Theme.switcherColour()



    override val sideSwipeable: Boolean = false

    override val cardContext: Context get() = context

    override val overScroll: Float get() = 0f

    override val removalNavigationURL: String get() = ""

    /**
     * Radii passed to fillRoundedRect in drawContent: two of 10 and two of 0.
     */
    override val corners = floatArrayOf(10f, 10f, 0f, 0f)

    override var topic = ""

    override var userNotificationPopupDelegate: PopupHost? = null
    override var searchBar: CardSearchBar? = null

    companion object {
        private const val POPUP_SHOWN_MESSAGE = "sp2s.popup.shown"
        private const val POPUP_HIDDEN_MESSAGE = "sp2s.popup.hidden"
    }


    override var savedSwipeTopics: SwipeTopics? = null

    override var lockNavigation = false


    /**
     * The [SlideState] of this card.
     */
    override var slideState: SlideState = SlideState()

    override var webView: BaseWebView? = BaseWebView(context, webChromeClient)

    override var initPageData = ""

    override var height: Float = 0f
        set(value) {
            // Skips the updater registration and both dirty marks when the height is unchanged.
            if (field == value) return
            DisplayState.register { field = value }
            heightInt = value.toInt()
            markFrameDirty()
            markGraphicsDirty()
        }

    /**
     * Builds the background for this card by placing a snapshot bitmap into a dedicated
     * [ScaledViewGroup] container.
     *
     * @param context The Android [Context] hosting the view.
     * @return A [ScaledViewGroup] holding the card's snapshot image.
     */
    override fun createBackground(context: Context): ScaledViewGroup {
        val bgContainer = ScaledViewGroup(context)
        val snapshot = createSnapshot()
        val snapshotView = PooledBitmapView.fromBitmap(snapshot, context)
        snapshotView.preserve = true
        snapshotView.pool = true
        bgContainer.addChild(snapshotView)
        bgContainer.width = snapshotView.width
        bgContainer.height = snapshotView.height
        // The container takes the snapshot's size but stays out of layout.
        bgContainer.includeInLayout = false
        return bgContainer
    }

    override fun onSwipeRatio(ratio: Float) {}

    override fun onCardShown() {}

    override fun onPageReset() {}

    override fun onCreateChildren() {
        supportsFullScreenPresentation = true

        DisplayState.register(this, "setCardOrientation") { metrics ->
            webView?.y = 0f
            contentContainer.y = metrics.insetTop
            // A square screen takes the else branch.
            if (metrics.width > metrics.height) {
                // Wider than tall: leave out the side insets
                width = metrics.width - (metrics.insetLeft + metrics.insetRight)
                contentContainer.width = width
                webView?.height = height - metrics.insetTop
            } else {
                // Only this branch moves the card to its resting y, but setY below replaces any
                // value with 0.
                y = slideState.measureHeight()
                contentContainer.y = metrics.insetTop
                width = metrics.width
                contentContainer.width = metrics.width
                webView?.height = height - metrics.insetTop
            }
            webView?.width = width
        }

        addChild(contentContainer)
        contentContainer.layout = createCenteredLayout()

        PopupManager.addListener(this)

        webView?.let { webView ->
                webView.setSuspended(false)
                webView.percentWidth = ScreenMetrics.fullWidthPercent
                // Stays true until onCardRemoved clears it before a reload.
                lockNavigation = true

                // Fit the web view below the top inset on each layout update
                DisplayState.register { webView.height = height - it.insetTop }

                // Split the brand at its first capital letter into a prefix and a lowercased remainder
                val brand = "casinoUs"
                // For "casinoUs" the first capital is at 6, giving prefix "casino" and country
                // "us". Without a capital both are empty.
                val upper = brand.indexOfFirst { it.isUpperCase() }
                val prefix = if (upper != -1) brand.substring(0, upper) else ""
                val country = if (upper != -1) brand.substring(upper).lowercase() else ""
                val originalUserAgent = webView.getWebview().settings.userAgentString

                // The tokens are added after the platform's own user agent, so the original string
                // stays intact.
                webView.setCustomUserAgent("$originalUserAgent gwa gen6em acmeplay card $prefix $country playstore")
                webView.setBypassTouches(true)

                this@WebCardView.url?.let { urlString ->
                    webView.navigateURL(urlString)
                }
                contentContainer.addChild(webView)

                GamesCardHandler(this@WebCardView).let {
                    webView.installMessageHandler(it, NativeEvent.Gaming)
                }

                AppState.session?.finisher?.finish(1f)

            }

        slideState.dragging = true
        EventTracker.track(GameEvent.InstantGames)
    }

    override fun attachWebView(webView: BaseWebView, scrollToPosition: (() -> Unit)?) {
        webView.addDelegate(this)
    }

    override fun onScrollRatio(ratio: Float) {}

    /**
     * Reloads the web view unless a replay is in progress or reloading is disabled.
     */
    override fun onCardRemoved() {
        // The replay flag only skips one reload and is cleared on the removal it skipped.
        if (replayInProgress || !reloadEnabled) {
            replayInProgress = false
        } else {
            lockNavigation = false
            webView?.reload()
        }
    }

    /**
     * Creates and installs the [CardSearchBar] if the region gate allows it, then reveals
     * its controls so the search field is immediately accessible.
     */
    override fun resetCardState() {
        // When the gate is off, no bar is built and searchBar keeps its earlier value.
        if (!RegionGate.isTargetRegion()) return

        val context = context
        val webView = webView
        searchBar = CardSearchBar(context, webView)
        val bar = searchBar ?: return
        bar.width = width
        bar.height = 50f
        // Keep the search bar pinned to the bottom of the card
        DisplayState.register { bar.y = height - bar.height }
        addChild(bar)
        bar.showSearchControls()
    }


    override fun navigateToHash(switcherHash: String, locationHash: String) {}

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRectCorners(rect, Theme.cardBackground(), corners)
    }

    override fun onSlideEnd(ratio: Float, fromBackButton: Boolean) {}

    fun requestClose() {
        // The delegate is weak. If it is gone, nothing is removed.
        delegate?.get()?.removeCard(this)
    }

    private fun closeCard() {
        delegate?.get()?.removeCard(this)
    }

    override fun detachWebView(webView: BaseWebView) {
        webView.removeDelegate(this)
    }

    override fun onCardHidden() {}

    override fun backPressed(): Boolean = false

    fun onCardRevealed() {}

    fun onActiveChanged(active: Boolean) {}

    fun onStackChanged() {}

    override fun resolveUrl(webView: WebBrowserView): String = ""

    override fun reset() {}

    /**
     * Switches the session's store to the [ListLayout.Skeleton] layout.
     */
    override fun onClose2() {
        AppState.session?.setLayout(ListLayout.Skeleton)
    }

    /**
     * Notifies the page that the popup has been hidden.
     */
    override fun onTransitionStart() {
        // The page gets this string through window.postMessage. onTransitionEnd sends the other
        // message.
        webView?.evaluateJavascript("window.postMessage('$POPUP_HIDDEN_MESSAGE')")
    }

    /**
     * Finalizes the navigation back. Unregisters from popup management and display updates, sends
     * a `pagehide` event to the WebView, notifies the main module delegate, removes the gaming
     * message handler, and destroys the WebView.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PopupManager.removeListener(this)
        DisplayState.unregister(this)
        // pagehide is sent and the delegate told before the handler is removed and the view
        // destroyed, while the page can still run script.
        webView?.let { webView ->
            webView.evaluateJavascript("window.dispatchEvent(new Event(\"pagehide\"));")
            mainModuleDelegate?.onGameCardClosed()
            webView.removeMessageHandler(NativeEvent.Gaming)
            webView.destroy()
        }
    }

    /**
     * Notifies the page that the popup has been shown.
     */
    override fun onTransitionEnd() {
        webView?.evaluateJavascript("window.postMessage('$POPUP_SHOWN_MESSAGE')")
    }

    fun finishSwipe() {}

    /**
     * The requested y is ignored, so the card always stays at 0 in its parent.
     */
    override fun setY(y: Float) {
        super.setY(0f)
    }


}
