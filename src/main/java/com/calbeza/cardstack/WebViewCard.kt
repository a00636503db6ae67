/*
 * Shows a web page inside a card of a card stack, with a title bar, a close mark and, for pages
 * whose URL lacks "members", a back/forward control. The companion's openCard builds the final URL
 * and keeps at most one card per CardStack in a shared map: a second call for the same stack
 * navigates the existing card's web view instead of opening another card. onLayoutUpdate sizes the
 * web view, loads the URL and installs message handlers, and detachWebView and
 * onDetachedFromWindow undo those registrations. Back presses set suppressCardBack so that
 * onPageReset or onClose2 skips one card-back event.
 */
package com.calbeza.cardstack

import theme.Theme
import com.calbeza.gen6.ui.after
import androidx.core.text.HtmlCompat
import android.content.Context
import android.content.Intent
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ListLayout
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.detachStemsRecursively
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.validation.NestedObserver
import com.calbeza.sportsbook.ActivityCallbacks
import com.calbeza.sportsbook.App
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.locale.mainmodule.GeolocationHost
import com.google.gson.Gson
import com.lexisnexisrisk.threatmetrix.TMXConfig
import com.lexisnexisrisk.threatmetrix.TMXProfiling
import com.lexisnexisrisk.threatmetrix.TMXProfilingOptions
import com.lexisnexisrisk.threatmetrix.TMXStatusCode
import java.lang.ref.WeakReference

/**
 * Acts as its own web event listener, as the navigation listener for pageControl and as an
 * activity callback receiver; many of these callbacks are empty here.
 */
class WebViewCard(context: Context) : LayoutHost(context), StackCard, WebEventListener, NavigationListener,
    ActivityCallbacks {
    override val sideSwipeable: Boolean = false
    override var blackground: ScaledViewGroup? = null
    override var returningURL = ""
    override var returningScroll: Point2? = null
    override var topic = ""
    var url: String? = null
    override var slideState: SlideState = SlideState()
    override var webView: BaseWebView? = NavigatableWebView(context)
    override var requiresPageControl: Boolean = false
    override var initPageData: String = ""
    override var pageControlFeatureEnabled: Boolean = false
    var titleTextContainer = ScaledViewGroup(context)
    var titleText = AutosizeLabel(context)
    var cross = CornerMarkCard(context)
    /**
     * Created in init but only added as a child when setupPageControl runs.
     */
    private var pageControl: CardNavigationControl
    /**
     * Four radii passed to fillRoundRectCorners in drawContent: two are 10 and two are 0.
     */
    private val cornerRadii = floatArrayOf(10f, 10f, 0f, 0f)
    /**
     * Set by backPressed and cleared by whichever of onPageReset or onClose2 runs next, so one
     * back press skips exactly one card-back event.
     */
    private var suppressCardBack = false

    init {
        pageControl = CardNavigationControl(context)
    }

    override val removalNavigationURL: String = ""

    override var delegate: WeakReference<CardStackDelegate>? = null
    /**
     * Returns early on an unchanged value; true hides the close mark by setting its alpha to 0,
     * and false restores it to 1.
     */
    override var lockNavigation: Boolean = false
        set(value) {
            if(value == field) {
                return
            }
            field = value
            cross.setAlpha(if (value) 0f else 1f)
        }
    override var switcherMenuOpen: Boolean = false
    override var customUrl: String? = null
    override var cardstack: CardStack? = null
    override val overScroll = 0f

    override val supportsFullScreenPresentation = false
    override val cardSwitcherColour: ArgbColor = Theme.cardSwitcherColour()
    override var savedSwipeTopics: SwipeTopics? = null
    override val allSwipeTopics: List<String> = listOf()
    override var screenshot: StackedCardView? = null

    /**
     * Wraps a snapshot of the card in a pooled bitmap view and sizes the container to match the
     * image.
     */
    override fun createBackground(context: Context): ScaledViewGroup {
        val container = ScaledViewGroup(context)
        val bitmap = createSnapshot()
        val image = PooledBitmapView.fromBitmap(bitmap, context)
        image.pool = true
        container.addChild(image)
        container.width = image.width
        container.height = image.height
        return container
    }

    /**
     * Undoes the lockPortrait and AppDelegate registration made when the card was attached and
     * created. It also drops this card from cardsByCardstack, so the next openCard for that stack
     * builds a new card. Removal goes through the iterator so the map can change while it is being
     * walked.
     */
    override fun detachWebView(webView: BaseWebView) {
        webView.removeDelegate(this)
        // Pairs with lockPortrait in attachWebView.
        AppDelegate.unlockOrientation()
        AppDelegate.removeDelegate(this)
        val iterator = cardsByCardstack.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value == this) {
                iterator.remove()
            }
        }
    }

    override val swipeTopics: SwipeTopics
        get() = super<StackCard>.swipeTopics

    /**
     * Does nothing when url is null or empty. The web view is added as a child, and its handlers
     * are installed, only on this path.
     */
    override fun onLayoutUpdate() {
        titleText.textFormat = TextStyle2(TextStyle.getBold(15f), Theme.titleTextColor(), Gravity.center)
        titleText.setUserInteractionEnabled(false)
        url?.let {
            if (it.isEmpty()) {
                return
            }

            webView?.apply {
                setSuspended(false)
                // These stay 0 unless the register callback runs before the sizes below are
                // assigned.
                var appWidth = 0f
                var appTopInset = 0f
                // Reads the current app dimensions
                DisplayState.register { app ->
                    appWidth = app.width
                    appTopInset = app.insetTop
                }

                width = appWidth
                // Example: with a card height of 800 and a top inset of 24, a members page gets
                // 800 - 79 = 721.
                height = this@WebViewCard.height - (appTopInset + 55f)
                navigateURL(it)
                addDelegate(this@WebViewCard)
                this@WebViewCard.addChild(this)
                // Both handlers are removed again in onDetachedFromWindow.
                installMessageHandler(WebMessageHandler2(this@WebViewCard.context, this@WebViewCard), NativeEvent.Members)
                installMessageHandler(WebMessageHandler(this@WebViewCard), NativeEvent.Extra)

                // A plain substring test, so "members" anywhere in the URL counts. Other pages
                // become shorter to leave room for pageControl; with the numbers above, 800 - 61 -
                // 74 = 665.
                if (!it.contains("members")) {
                    height = this@WebViewCard.height - 61 - (appTopInset + 50)
                    width = appWidth
                    setupPageControl()
                }
                this@WebViewCard.markNeedsMeasure()
            }
        }
    }

    override fun onCreateChildren() {
        layout = createStackLayout()
        // Excluded from the stack layout because onRemeasure positions it by hand at the right
        // edge.
        cross.includeInLayout = false
        cross.tapHandler = {
            delegate?.get()?.closeCard(this)
        }
        addChild(cross)
        titleTextContainer.addChild(titleText)
        addChild(titleTextContainer)
        slideState.dragging = true

        // Keeps the web view as wide as the app; unregistered in onDetachedFromWindow.
        DisplayState.register(this) { app ->
            webView?.width = app.width
        }
        // Paired with AppDelegate.removeDelegate in detachWebView.
        AppDelegate.addDelegate(this)
    }

    override fun isActive(): Boolean = false

    override fun attachWebView(webView: BaseWebView, scrollToPosition: (() -> Unit)?) {
        // Locks portrait before the StackCard default attach; detachWebView unlocks it.
        AppDelegate.lockPortrait()
        super<StackCard>.attachWebView(webView, scrollToPosition)
    }

    fun flushWebView() {}

    override fun onScrollRatio(ratio: Float) {}

    override fun onSwipeRatio(ratio: Float) {}

    override fun onReady() {
        markNeedsMeasure()
    }

    /**
     * Only steps the web view back one page; backPressed calls it when history exists.
     */
    fun destroy() {
        webView?.goBack()
    }

    /**
     * Only ThreatMatrixInitiateProfiling is handled. Its payload is decoded as UTF-8 JSON; an
     * empty payload is ignored, and a parse failure is logged and leaves payload null, so no
     * profiling starts.
     */
    override fun onDataReceived(type: NativeEvent, data: ByteArray) {
        when (type) {
            NativeEvent.ThreatMatrixInitiateProfiling -> {
                val dataString = data.toString(Charsets.UTF_8)
                if (dataString.isNotEmpty()) {
                    val payload: ThreatMatrixPayload? = try {
                        Gson().fromJson(dataString, ThreatMatrixPayload::class.java)
                    } catch (e: Exception) {
                        AppState.logger.error("Failed to decode ThreatMatrixPayload", mapOf("Error: " to (e.message ?: "")))
                        null
                    }
                    payload?.let {
                        // Location services are turned off for profiling; the org id, endpoint and
                        // session id all come from the page's payload.
                        val tmxConfig =
                            TMXConfig()
                                .setOrgId(it.orgId)
                                .setFPServer(it.endpoint)
                                .setRegisterForLocationServices(false)
                                .setContext(context)

                        val options =
                            TMXProfilingOptions()
                                .setSessionID(it.sessionId)
                                .setTMXBehavioSecRunningActivity(App.activity)

                        TMXProfiling.getInstance().init(tmxConfig)

                        // The result callback only logs: a null result or any status other than
                        // TMX_OK is logged as an error, and anything else is logged as info.
                        TMXProfiling.getInstance().profile(options) { result ->
                            if (result == null || result.status != TMXStatusCode.TMX_OK) {
                                AppState.logger.error(
                                    "Error running threat matrix check", mapOf(
                                        Pair("Status Code: ", result?.status.toString()),
                                        Pair("SessionID: ", result?.sessionID.toString()),
                                        Pair("Version", TMXProfiling.getInstance().version ?: "")
                                    )
                                )
                            } else {
                                AppState.logger.info(
                                    "Threat Matrix Finished With Result",
                                    mapOf(
                                        Pair("Result: ", result.status.toString()),
                                        Pair("SessionID: ", result.sessionID.toString()),
                                        Pair("Version", TMXProfiling.getInstance().version ?: "")
                                    )
                                )
                            }
                        }
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Runs the default handler but always returns false, whatever that handler does.
     */
    override fun shouldInterceptUrl(url: String): Boolean {
        super<WebEventListener>.shouldInterceptUrl(url)
        return false
    }

    /**
     * Always returns an empty string.
     */
    override fun resolveUrl(webView: WebBrowserView): String {
        return ""
    }

    override fun onUrlChanged(url: String, previousURL: String) {
        webView?.let {
            // fromHtml turns entities and markup in the title into plain text, so "A &amp; B"
            // shows as "A & B". A null title stays null.
            titleText.text = it.getTitle()?.let { title -> HtmlCompat.fromHtml(title, 0).toString() } ?: it.getTitle()

            // Enables or disables the arrows to match the web view's history.
            pageControl.updateArrowSkins(it.canGoBack(), it.canGoForward())
        }
    }

    override fun onNext() {
        webView?.goForward()
    }

    override fun onPageReset() {
        val webView = webView ?: return
        // Refreshes the title and arrows in the same way as onUrlChanged.
        titleText.text = webView.getTitle()?.let { HtmlCompat.fromHtml(it, 0).toString() } ?: webView.getTitle()
        pageControl.updateArrowSkins(webView.canGoBack(), webView.canGoForward())
        // A card-back event is raised only for URLs containing "/members" that have history and
        // only when no back press is pending. The flag is cleared either way.
        if (!suppressCardBack && webView.getCurrentURL().contains("/members")) {
            if (webView.canGoBack()) {
                cardstack?.addCardEvent(CardStack.NavDirection.WebviewCardBack)
            }
        }
        suppressCardBack = false
        onRemeasure()
    }

    /**
     * Example: for a width of 400 the title is 356 wide with 44 of left padding, and the close
     * mark's right edge sits at 400.
     */
    override fun onRemeasure() {
        super.onRemeasure()
        titleTextContainer.height = 45f
        titleTextContainer.width = width - 44f
        titleText.paddingLeftValue = 44f
        titleText.autosizeToTextHeight = true
        titleText.width = width - 44f
        titleText.setY(12.5f)
        cross.setX(width - cross.width)
    }

    override fun onSlideEnd(ratio: Float, fromBackButton: Boolean) {

    }

    override fun onDetachedFromWindow() {
        detachStemsRecursively(this)
        DisplayState.unregister(this)
        // screenshot must be set and be a NestedObserver here, or the cast throws.
        DisplayState.unregister(screenshot as NestedObserver)
        // Removes the two handlers installed in onLayoutUpdate, then destroys the web view.
        webView?.let {
            it.removeMessageHandler(NativeEvent.Members)
            it.removeMessageHandler(NativeEvent.Extra)
            it.destroy()
            super.onDetachedFromWindow()
        }
    }

    override fun prepareForRemoval() {
    }

    override fun onCardHidden() {
        delegate?.get()?.closeCard(this)
    }

    override fun onHostResumed() {
    }

    /**
     * Reloads the page unless preventReplay is set. A delayed call made with 15.0f then clears the
     * flag.
     */
    override fun onCardRemoved() {
        lockNavigation = false
        if (!preventReplay) {
            webView?.reload { }
        }

        after(15.0f) {
            preventReplay = false
        }
    }

    /**
     * Same pending back-press rule as onPageReset, but without the URL check. The session layout
     * is set to Skeleton even when the event is skipped, but not when there is no web view.
     */
    override fun onClose2() {
        val webView = webView ?: return
        if (!suppressCardBack && webView.canGoBack()) {
            cardstack?.addCardEvent(CardStack.NavDirection.WebviewCardBack)
        }
        suppressCardBack = false

        AppState.session?.setLayout(ListLayout.Skeleton)
    }

    fun setupPageControl() {
        // Making this the delegate routes arrow taps to onNext. Both arrows start disabled until
        // onUrlChanged or onPageReset updates them.
        pageControl.delegate = this
        addChild(pageControl)
        pageControl.updateArrowSkins(false, false)
    }

    override fun setY(y: Float) {
        // Positions above slideState.measureHeight() are ignored, so the card cannot be dragged past its top
        // limit.
        if (y >= slideState.measureHeight()) {
            super.setY(y)
        }
    }

    /**
     * Read in onCardRemoved to skip one reload, and cleared by the delayed call scheduled there.
     */
    internal var preventReplay = false


    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRectCorners(rect, Theme.cardBackground(), cornerRadii)
    }

    override fun selectTopic(topic: String) {
        super<StackCard>.selectTopic(topic)
    }

    override fun navigateToHash(switcherHash: String, locationHash: String) {
    }

    override fun onMessageReceived(type: NativeEvent, data: String) {
        super<WebEventListener>.onMessageReceived(type, data)
    }

    /**
     * Sets suppressCardBack first, so the page change this causes raises no card-back event. A
     * second child in the web view is removed before any history step. Returning false leaves the
     * back press to the caller.
     */
    override fun backPressed(): Boolean {
        suppressCardBack = true
        return if ((webView?.childCount ?: 0) > 1) {
            webView?.removeViewAt(1)
            true
        } else if (webView?.canGoBack() == true) {
            destroy()
            true
        } else {
            false
        }
    }

    override fun onError() {
    }

    override fun onHostDestroyed() {
    }

    override fun onHostNewIntent(intent: Intent) {
        super<ActivityCallbacks>.onHostNewIntent(intent)
    }

    override fun onHostPaused() {
    }

    override fun onCardShown() {
    }

    fun onSwipeCancelled() {
    }

    override fun onSuspendedChanged(suspended: Boolean) {}

    companion object {
        /**
         * Holds one card per stack. openCard adds entries and detachWebView removes them.
         */
        private var cardsByCardstack: MutableMap<CardStack, WebViewCard> = mutableMapOf()
        private var sharedDelegate: WeakReference<TabNavigationListener>? = null

        fun getSharedDelegate(): WeakReference<TabNavigationListener>? = sharedDelegate

        fun openCard(context: Context, forContext: CardStack, url: String) {
            var cleanURL = url
            val domainExtra = (AppState.config.domain.host ?: "").replace("www", "extra")

            if (url.contains("members")) {
                val token = GeolocationHost.appStateParam
                if (token.isNotEmpty()) {
                    // Picks "&" when the URL already has a query and "?" otherwise, so "/members"
                    // becomes "/members?" followed by the token.
                    val verticalBar = url.takeIf { it.contains("?") }?.let { "&" } ?: "?"
                    cleanURL = "${url}${verticalBar}${token}"
                }
            }

            // The placeholder is replaced after the token is appended, so any placeholder inside
            // the token is replaced too.
            cleanURL = cleanURL.replace("[DOMAIN_EXTRA]", domainExtra)

            if (cardsByCardstack[forContext] == null) {
                val webViewCard = WebViewCard(context)
                cardsByCardstack[forContext] = webViewCard
                webViewCard.url = cleanURL
                // lockNavigation is read from the raw url, not cleanURL.
                webViewCard.lockNavigation = url.contains("locknavigation=true")
                forContext.openCard(webViewCard)
            } else {
                // An existing card keeps its old url field; only its web view navigates to
                // cleanURL.
                val webViewCard = cardsByCardstack[forContext]
                webViewCard?.let {
                    it.lockNavigation = url.contains("locknavigation=true")
                    it.webView?.navigateURL(cleanURL)
                }

            }
        }

        /**
         * Replaces the stored reference; null clears it.
         */
        fun setSharedDelegate(reference: WeakReference<TabNavigationListener>?) {
            sharedDelegate = reference
        }
    }
}
