/*
 * Hosts a games page in a web view as a card in a card stack, sizing itself and its children from
 * display metrics delivered through DisplayState callbacks. onCreateChildren builds the card: it
 * adds a content container, a hand-placed close button and an optional search bar, then adds the
 * web view through addWebview. Windows the page opens get a short-lived WebView whose
 * ExternalLinkClient takes the first real URL. That URL opens in an outside app if isExternalUrl
 * accepts its host, otherwise it loads in the card's own web view. onDetachedFromWindow undoes the
 * registrations and destroys the web view.
 */
package com.calbeza.cardstack

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ListLayout
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.util.EventTracker
import com.calbeza.gen6.util.GameEvent
import app.region.RegionGate
import theme.Theme
import java.lang.ref.WeakReference

class GamesCardView(context: Context) : LayoutHost(context), StackCard, CardStackItem {

    companion object {
        /**
         * Posted to the page through window.postMessage when a card transition ends; the hidden
         * message is posted when a transition starts.
         */
        private const val POPUP_SHOWN_MESSAGE = "sp2s.popup.shown"
        private const val POPUP_HIDDEN_MESSAGE = "sp2s.popup.hidden"
    }

    private val chromeClient = object : WebChromeClient() {
        // Answers a page's request for a new window by handing the transport a fresh WebView and
        // sending the message back; without a transport it returns false and the request is left
        // unhandled.
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?,
        ): Boolean {
            val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
            val newWebView = view?.context?.let { WebView(it) }
            newWebView?.webViewClient = ExternalLinkClient(this@GamesCardView)
            transport.webView = newWebView
            resultMsg.sendToTarget()
            return true
        }
    }

    /**
     * isExternalUrl treats a URL as external when its host equals one of these or is a subdomain
     * of one.
     */
    private val allowedHosts = listOf(
        "external-helpfiles.ext.nyxop.net",
        "dqxg5wi5d9wvb.cloudfront.net",
        "gdm-eu-stage.ext.nyxop.net",
        "ordenacionjuego.es",
    )

    // region StackCard / CardStackItem properties
    override val sideSwipeable: Boolean = true
    override val supportsFullScreenPresentation: Boolean get() = false
    override val cardContext: Context get() = context
    override var searchBar: CardSearchBar? = null
    override var delegate: WeakReference<CardStackDelegate>? = null
    override val cardSwitcherColour: ArgbColor = Theme.switcherColour()
    override var returningURL: String = ""
    override var customUrl: String? = ""
    override var webView: BaseWebView? = BaseWebView(context, chromeClient)
    override var returningScroll: Point2? = null
    override var replayInProgress: Boolean = false
    override var lockNavigation: Boolean = false
    override var reloadEnabled = true
    override var savedSwipeTopics: SwipeTopics? = null
    override var topic: String = ""
    override var blackground: ScaledViewGroup? = null
    override var initPageData: String = ""
    override val removalNavigationURL: String get() = ""
    override val switcherMenuOpen = false
    override var screenshot: StackedCardView? = null
    override var mainModuleDelegate: CardStackListener? = null
    override var cardstack: CardStack? = null
    override var slideState = SlideState()
    /**
     * Radii passed to fillRoundRectCorners in drawContent; only the first two are nonzero.
     */
    override val corners = floatArrayOf(10f, 10f, 0f, 0f)
    // endregion

    override var url: String? = ""

    /**
     * Kept out of the layout and moved by hand to the right edge in onCreateChildren and
     * onRemeasure.
     */
    private var closeButton = CornerMarkCard(context)

    override var contentContainer: LayoutHost = LayoutHost(context)

    // The stored height is only applied once the display metrics are known
    override var height: Float = 0f
        set(value) {
            if (field == value) return
            // In landscape the top inset is taken off the stored height. The web view loses 95 in
            // the target region (45 header plus 50 search bar) or 45 elsewhere, and in portrait
            // outside that region it also loses the top inset. For example, a landscape value of
            // 800 with an inset of 24 stores 776 and gives a non-target web view 731.
            DisplayState.register { metrics ->
                if (metrics.width > metrics.height) {
                    field = value - metrics.insetTop
                    if (RegionGate.isTargetRegion()) {
                        webView?.height = height - 95
                    } else {
                        webView?.height = height - 45
                    }
                } else {
                    field = value
                    if (RegionGate.isTargetRegion()) {
                        webView?.height = height - 95
                    } else {
                        webView?.height = height - (metrics.insetTop + 45)
                    }
                }
            }
            // Uses the raw value rather than the inset-adjusted one, and runs without waiting for
            // the metrics callback.
            heightInt = value.toInt()
            markNeedsMeasure()
            markNeedsLayout()
        }

    override fun setY(y: Float) {
        DisplayState.register { metrics ->
            if (metrics.width > metrics.height && y <= metrics.insetTop) {
                super.setY(metrics.insetTop)
            } else {
                super.setY(y)
            }
        }
    }

    private fun notifyDelegate() {
        delegate?.get()?.removeCard(this)
    }

    override fun onCreateChildren() {
        closeButton.includeInLayout = false
        closeButton.tapHandler = { notifyDelegate() }
        contentContainer.y = 45f
        // Registered under this view and a name so onDetachedFromWindow can unregister it. In
        // landscape the left and right insets are removed, so a width of 2400 with insets of 100
        // and 50 gives 2250.
        DisplayState.register(this, "setCardOrientation") { metrics ->
            if (metrics.width > metrics.height) {
                width = metrics.width - (metrics.insetLeft + metrics.insetRight)
                contentContainer.width = width
                searchBar?.width = width
                closeButton.x = width - closeButton.width
            } else {
                width = metrics.width
                contentContainer.width = metrics.width
            }
            y = metrics.insetTop
            webView?.width = width
        }
        addChild(contentContainer)
        contentContainer.layout = createStackLayout()
        PopupManager.addListener(this)
        addChild(closeButton)
        // Runs before addWebview; the search bar is built around the web view created when the
        // card was constructed.
        resetCardState()
        addWebview()

        slideState.dragging = true
        EventTracker.track(GameEvent.InstantGames)
    }

    private fun addWebview() {
        // Does nothing without a web view. Otherwise it unsuspends the view, sizes it, extends its
        // user agent, loads url if it is not null, adds it to the container and registers
        // GamesCardHandler for Gaming messages.
        val newWebView = webView ?: return
        newWebView.setSuspended(false)
        newWebView.percentWidth = ScreenMetrics.fullWidthPercent

        // Header is 45 high, plus 50 for the search bar when it is shown
        DisplayState.register { metrics ->
            if (RegionGate.isTargetRegion()) {
                newWebView.height = height - 95
            } else if (metrics.width > metrics.height) {
                newWebView.height = height - 45
            } else {
                newWebView.height = height - (metrics.insetTop + 45)
            }
        }
        val name = "casinoUs"
        // Splits the name at its first capital letter: "casinoUs" has its capital at index 6, so
        // the words are "casino" and "us"; with no capital both words are empty.
        val firstUpper = name.indexOfFirst { it.isUpperCase() }
        val firstWord = if (firstUpper != -1) name.substring(0, firstUpper) else ""
        val secondWord = if (firstUpper != -1) name.substring(firstUpper).lowercase() else ""
        val userAgent = newWebView.getWebview().settings.userAgentString

        // Keeps the platform's default user agent and appends fixed tokens plus the two words.
        val customUA = "$userAgent gwa gen6em examplebrand card $firstWord $secondWord playstore"
        newWebView.setCustomUserAgent(customUA)
        newWebView.setBypassTouches(true)

        url?.let { newWebView.navigateURL(it) }

        contentContainer.addChild(newWebView)

        newWebView.installMessageHandler(GamesCardHandler(this), NativeEvent.Gaming)

        AppState.session?.finisher?.finish(1f)
    }

    override fun resetCardState() {
        // Outside the target region no search bar is made, so searchBar stays null and the width
        // updates to it in the orientation callback do nothing.
        if (!RegionGate.isTargetRegion()) return

        searchBar = CardSearchBar(context, webView)
        searchBar?.run {
            width = this@GamesCardView.width
            height = 50f
            this@GamesCardView.addChild(this)
        }
    }

    // region StackCard lifecycle
    override fun createBackground(context: Context): ScaledViewGroup {
        // Wraps a snapshot of the card in a pooled bitmap view, sizes the root to that image and
        // leaves it out of layout.
        val root = ScaledViewGroup(context)
        val bitmap = createSnapshot()
        val image = PooledBitmapView.fromBitmap(bitmap, context)
        image.preserve = true
        image.pool = true
        root.addChild(image)
        root.width = image.width
        root.height = image.height
        root.includeInLayout = false
        return root
    }

    override fun onScrollRatio(ratio: Float) {}
    override fun onSwipeRatio(ratio: Float) {}
    override fun onCardShown() {}
    /**
     * Hiding the card removes it from its delegate, the same path the close button takes.
     */
    override fun onCardHidden() = notifyDelegate()

    override fun onCardRemoved() {
        // Reloads the page on removal unless a replay is in progress or reloading is disabled; a
        // replay only clears its flag, so the next removal can reload.
        if (!replayInProgress && reloadEnabled) {
            lockNavigation = false
            webView?.reload()
        } else {
            replayInProgress = false
        }
    }

    fun finishSwipe() {}
    override fun prepareForRemoval() {}
    override fun detachWebView(webView: BaseWebView) {
        webView.removeDelegate(this)
    }

    override fun attachWebView(webView: BaseWebView, scrollToPosition: (() -> Unit)?) {
        webView.addDelegate(this)
    }

    override fun navigateToHash(switcherHash: String, locationHash: String) {}
    override fun resolveUrl(webView: WebBrowserView): String = ""
    override fun onReady() {}
    override fun onError() {}
    override fun reset() {}
    override fun onTransitionStart() {
        // Tells the page its popups are hidden while a transition runs; onTransitionEnd posts the
        // shown message.
        webView?.run { evaluateJavascript("window.postMessage('$POPUP_HIDDEN_MESSAGE')") }
    }

    override fun onTransitionEnd() {
        webView?.run { evaluateJavascript("window.postMessage('$POPUP_SHOWN_MESSAGE')") }
    }

    override var userNotificationPopupDelegate: PopupHost? = null
    override val overScroll: Float get() = 0f
    override fun backPressed(): Boolean = false
    override var requiresPageControl: Boolean = false
    override var pageControlFeatureEnabled: Boolean = false
    override fun onClose2() {
        AppState.session?.setLayout(ListLayout.Skeleton)
    }

    override fun onDetachedFromWindow() {
        // Listeners are removed before the null check so they go even without a web view; the page
        // gets a pagehide event before its handler is removed and the view destroyed.
        super.onDetachedFromWindow()
        PopupManager.removeListener(this)
        DisplayState.unregister(this)
        val webView = webView ?: return
        webView.evaluateJavascript("window.dispatchEvent(new Event(\"pagehide\"));")
        mainModuleDelegate?.onGameCardClosed()
        webView.removeMessageHandler(NativeEvent.Gaming)
        webView.destroy()
    }

    override val allSwipeTopics: List<String> = emptyList()
    override fun onPageReset() {}

    override fun onSuspendedChanged(suspend: Boolean) {}
    override fun onSlideEnd(ratio: Float, fromBackButton: Boolean) {}
    // endregion

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRectCorners(rect, Theme.cardColour(), corners)
    }

    override fun onRemeasure() {
        super.onRemeasure()
        // Keeps the close button flush with the right edge after every remeasure.
        closeButton.x = this.width - closeButton.width
    }

    // Opens pages on the allowed hosts outside the app and loads everything else in the card's web view
    private class ExternalLinkClient(val target: GamesCardView) : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // The popup's initial blank load is let through; any other URL is stopped and passed
            // on instead of loading in the popup.
            if (url == "about:blank") return
            view?.stopLoading()

            if (target.isExternalUrl(url)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view?.context?.startActivity(intent)
            } else if (url != null) {
                target.webView?.navigateURL(url)
            }
            // The popup WebView has done its job once the first real URL is handed on.
            view?.post { view.destroy() }
        }
    }

    /**
     * Matches the host exactly or as a subdomain: with an allowed host example.org,
     * help.example.org matches but badexample.org does not, because of the leading dot. A null
     * URL, a URL without a host or a parse failure gives false.
     */
    private fun isExternalUrl(url: String?): Boolean {
        try {
            val host = Uri.parse(url).host ?: return false
            return allowedHosts.any { allowed ->
                host == allowed || host.endsWith(".$allowed")
            }
        } catch (e: Exception) {
            AppState.logger.error(
                "Error parsing url from Light and Wonder", mapOf("Error" to "$e")
            )
            return false
        }
    }
}
