/*
 * A card view that hosts a gaming web page in a container, with a corner handle that removes the
 * card and, when the find-in-page flag is on, a find bar above the page. createChildren builds the
 * view tree, sizes the web view from cardHeight and the screen orientation, loads url and
 * registers GamingMessageBridge on the Gaming channel; setHeight and the orientation observer keep
 * those sizes current afterwards. Messages the page posts are decoded into GamingPayload and drive
 * navigation, closing, notification popups, geolocation replies and reload locking. The bridge
 * writes reloadAllowed and reloadSkipped, and cardDidBecomeActive reads them to decide whether to
 * reload. onRemoved undoes the popup listener and message handler registered in createChildren.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.DataModel
import com.calbeza.gen6.data.LoadState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.ui.BaseView
import com.calbeza.gen6.ui.BridgeChannel
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.ContainerView
import com.calbeza.gen6.ui.DelayedCall
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Image
import com.calbeza.gen6.ui.Label
import com.calbeza.gen6.ui.Percentage
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.Popup
import com.calbeza.gen6.ui.PopupListener
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScreenManager
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.WebMessageHandler
import com.calbeza.gen6.ui.WebViewContainer
import com.calbeza.gen6.ui.WebViewDelegate
import com.calbeza.gen6.ui.defaultLayout
import com.calbeza.gen6.util.Product
import com.calbeza.gen6.util.ProductTracker
import com.calbeza.sitesearchmodule.SearchBarDelegate
import com.calbeza.sitesearchmodule.SearchBarInput
import com.google.gson.Gson
import features.FeatureFlags
import theme.Theme
import java.lang.ref.WeakReference

class GamesCard(context: Context, private val launchedFromEmbededCasino: Boolean = false) : ContainerView(context),
    WebViewDelegate, Card, PopupListener {
    private var container = ContainerView(context)
    private var resizeHandle = ResizeHandle(context)
    /**
     * Set only by setHeight; createChildren sizes the web view from whatever value this holds when
     * it runs.
     */
    private var cardHeight: Float = 0f
    override var webView: WebViewContainer? = WebViewContainer(context)
    override var blackground: BaseView? = null
    override var topic: String = ""
    override var customUrl: String? = ""
    override var delegate:        WeakReference<CardDelegate>? = null
    var mainModuleDelegate:       MainModuleDelegate?          = null
    override val allSwipeTopics: List<String> = listOf()
    override var lockNavigation: Boolean = false
    override var initPageData: String = ""
    override var savedSwipeTopics: SwipeTopics? = null
    var url: String? = ""
    override var returningScroll: Point2? = null
    /**
     * Set by a Gaming_SessionStateChanged message and cleared by the next cardDidBecomeActive, so
     * it suppresses one reload.
     */
    private var reloadSkipped = false
    private var pendingPageControl: Boolean = false
    override var requiresPageControl: Boolean = false
    override var pageControlFeatureEnabled: Boolean = false
    override val cardSwitcherColour: ArgbColor = Theme.cardSwitcherColour()
    private var findBar: FindBar? = null

    var userNotificationPopupDelegate: UserNotificationPopupDelegate? = null

    override val sideSwipeable = true

    override var slideState = SlideState()
    override var returningURL: String = ""
    override val switcherMenuOpen: Boolean = false
    /**
     * Passed unchanged to fillRect in draw.
     */
    private val cornerRadii: FloatArray = floatArrayOf(10f,10f,0f,0f)

    override var cardstack: CardStack? = null
    override var screenshot: CardScreenshot? = null


    override fun cardDidHide() {
    }

    override fun cardWillHide() {
    }

    override val overScroll: Float
        get() = 0f

    override fun setHeight(h: Float) {
        // Returning early also skips setHeightInt and both invalidate calls, so repeated calls
        // with the same height cost nothing.
        if (cardHeight == h) return  // Skip the whole layout call chain

        ScreenManager.withScreenInfo { info ->
            if (info.screenWidth() > info.screenHeight()) {
                cardHeight = h - info.topInset()
                if (FeatureFlags.isFindInPageEnabled()) {
                    webView?.height = cardHeight - 95
                } else {
                    webView?.height = cardHeight - 45
                }
            } else {
                // Portrait: the card keeps the full height, and the web view gives up the inset
                // plus 55, plus 50 more for the find bar. For example, h = 800 and topInset = 40
                // with the flag on give 655.
                cardHeight = h
                if (FeatureFlags.isFindInPageEnabled()) {
                    webView?.height = cardHeight - (info.topInset() + 55f + 50f)
                } else {
                    webView?.height = cardHeight - (info.topInset() + 55f)
                }
            }
        }

        // Uses the raw h, so in landscape the view's own height differs from the cardHeight that
        // getLayoutHeight reports.
        setHeightInt(h.toInt())
        invalidateSize()
        invalidateLayout()
    }

    override fun getLayoutHeight(): Float {
        return cardHeight
    }

    override fun showSkeleton() {
        AppState.currentPage()?.loader()?.show(LoadState.Skeleton)
    }

    /**
     * The handle is excluded from layout in createChildren, so it is pinned to the right edge by
     * hand here.
     */
    override fun layoutChildren() {
        super.layoutChildren()
        val resizeHandleWidth = resizeHandle.getLayoutWidth()
        val x = getLayoutWidth() - resizeHandleWidth
        resizeHandle.setX(x)
    }

    override fun cardDidOpen() {
        // Not used
    }

    override fun cardWillShow() {
        // Not used
    }

    override fun createChildren() {
        resizeHandle.setIncludeInLayout(false)
        // Tapping the corner handle removes the card from both the card delegate and the main
        // module delegate.
        resizeHandle.tapHandler = { unregisterFromDelegate() }
        // The 45-point offset leaves room above the container for the 45-by-45 resize handle.
        container.setY(45f)
        ScreenManager.withScreenInfo { info ->
            container.setWidth(info.screenWidth())
        }
        addChild(container)
        container.setLayout(defaultLayout())
        // Registering here is what routes onPopupShown and onPopupHidden to the page; onRemoved
        // unregisters.
        PopupManager.addListener(this)
        addChild(resizeHandle)

        // The find bar is added to the container before the web view, so it comes first among the
        // container's children.
        addFindBar()

        webView?.let { currentWebView ->
            currentWebView.setSuspended(false)
            currentWebView.percentWidth = Percentage.full
            ScreenManager.withScreenInfo { info ->
                if (info.screenWidth() > info.screenHeight()) {
                    if (FeatureFlags.isFindInPageEnabled()){
                        currentWebView.height = cardHeight - 95
                    } else {
                        currentWebView.height = cardHeight - 45
                    }
                } else {
                    if (FeatureFlags.isFindInPageEnabled()){
                        // The same 55 + 50 split that setHeight uses in portrait.
                        currentWebView.height = cardHeight - (info.topInset() + 105f)
                    } else {
                        currentWebView.height = cardHeight - (info.topInset() + 55f)
                    }
                }
            }
            // Keeps the platform's default user agent and appends a suffix the page can detect.
            currentWebView.setCustomUserAgent(currentWebView.getWebview().getSettings().getUserAgentString() + " gwa gen6em card")
            currentWebView.setBypassTouches(true)
            url?.let { currentWebView.navigateURL(it) }
            container.addChild(currentWebView)

            // Page messages on the Gaming channel reach the bridge, which keeps a reference back
            // to this card.
            currentWebView.addMessageHandler(GamingMessageBridge(this@GamesCard), BridgeChannel.Gaming)

            AppState.site().performanceMonitor()?.markReady()
        }



        slideState.setActive(true)

        ProductTracker.setActiveProduct(Product.InstantGames)
    }

    override fun onSlideOut(ratio: Float, fromBackButton: Boolean) {
    }

    override fun shouldKeepAlive() : Boolean {
        return false
    }

    /**
     * Reverses the listener and handler registration from createChildren, then destroys the web
     * view.
     */
    override fun onRemoved() {
        PopupManager.removeListener(this)
        webView?.let {
            it.removeMessageHandler(BridgeChannel.Gaming)
            it.destroy()
        }
    }

    override fun onPopupShown() {
        // Tells the page through postMessage that a native popup is covering it.
        webView?.evaluateJavascript("window.postMessage('$POPUP_SHOWN_SCRIPT')")
    }

    override fun onPopupHidden() {
        webView?.evaluateJavascript("window.postMessage('$POPUP_HIDDEN_SCRIPT')")
    }
    private fun addFindBar(){
        // With the flag off findBar stays null, and the later findBar?.width update in
        // observeOrientation does nothing.
        if (!FeatureFlags.isFindInPageEnabled()) return
        val findBar = FindBar()

        this.findBar = findBar
        // Width is read once here; only the landscape branch of observeOrientation updates it
        // later.
        findBar.width = getLayoutWidth()
        findBar.height = 50f

        container.addChild(findBar)

    }

    override fun cardDidBecomeActive() {
        // Reloads only when no session change asked to skip and the page hasn't locked reloads.
        // Otherwise the skip flag is cleared, so one skipped activation is followed by normal
        // reloads.
        if (!reloadSkipped && reloadAllowed) {
            lockNavigation = false
            webView?.reload()
        } else {
            reloadSkipped = false
        }
    }

    override fun onSwitcherMenuToggled(isOpen: Boolean) {
        //not used
    }

    override fun onSlideBack(ratio: Float) {
        // Not used
    }
    /**
     * Toggled by Gaming_LockReload and Gaming_UnlockReload messages from the page.
     */
    private var reloadAllowed: Boolean = true
    override fun close() {
        mainModuleDelegate?.closeCard(this)
        // The delegate is held weakly, so removal is silently skipped once it has been collected.
        delegate?.get()?.removeCard(this)
    }

    override fun onSlide(ratio: Float) {
        // Not used
    }

    override val removalNavigationURL: String
        get() = ""

    override fun titleFor(webView: WebViewHandle): String  {
        return ""
    }

    /**
     * Wraps a bitmap of the card's current contents in a view sized to that image and kept out of
     * layout.
     */
    override fun createScreenshotView(context: Context): BaseView {
        val backgroundView = BaseView(context)

        val bitmap = captureBitmap()
        val imageView = Image.fromBitmap(bitmap, context)
        imageView.setPreserve(true)
        imageView.setPool(true)
        backgroundView.addChild(imageView)

        backgroundView.setWidth(imageView.getLayoutWidth())
        backgroundView.setHeight(imageView.getLayoutHeight())
        backgroundView.setIncludeInLayout(false)

        return backgroundView
    }

    override fun cardWillOpen() {}

    override fun cardWillClose() {
    }

    override fun switcherHashChanged(switcherHash: String, locationHash: String) {
    }

    override fun cardDidShow() {
    }

    override fun draw(rect: ScaledRect, graphics: CanvasRenderer) {
        val gradient = Theme.cardBackground()
        graphics.fillRect(rect, gradient, cornerRadii)
    }

    override fun adoptWebView(webView: WebViewContainer, scrollToPosition: (() -> Unit)?) {
        // Attaching ties the web view to this card, and the main module is then told the card is
        // expanded.
        webView.attachCard(this)
        mainModuleDelegate?.onCardExpanded()
    }

    override fun releaseWebView(webView: WebViewContainer) {
        webView.detachCard(this)
        mainModuleDelegate?.closeCard(this)
    }

    /**
     * A 45-by-45 view that draws two crossing diagonal lines, from (17,17) to (29,29) and from
     * (17,29) to (29,17). It serves both as the card's corner handle and as the find bar's close
     * button.
     */
    class ResizeHandle(context: Context) : BaseView(context) {

        private val smallSquareSize = Point2(17f, 17f)
        private val largeSquareSize = Point2(29f, 29f)
        private val tallRectSize = Point2(17f, 29f)
        private val wideRectSize = Point2(29f, 17f)

        override fun createChildren() {
            // Without custom drawing turned on, draw would not be called to paint the lines.
            enableCustomDrawing()

            width = 45f
            height = 45f
        }

        override fun draw(rect: ScaledRect, graphics: CanvasRenderer) {
            val theme = Theme

            graphics.drawLine(theme.closeIconColour, 1f, smallSquareSize, largeSquareSize)

            graphics.drawLine(theme.closeIconColour, 1f, tallRectSize, wideRectSize)
        }
    }

    /**
     * An inner class so it can reach the card's webView for find requests. Only the open button
     * shows until it is tapped.
     */
    inner class FindBar : BaseView(context), SearchBarDelegate {
        lateinit var searchBarInput: SearchBarInput
        val openButton = SearchIcon()

        val prevButton   = ArrowButton(context)
        val nextButton   = ArrowButton(context)
        val closeButton  = ResizeHandle(context)
        val resultCountLabel  = Label(context)
        /**
         * Holds the latest total match count until updateProperties copies it into the label.
         */
        var matchCountText = "0"

        inner class SearchIcon() : BaseView(context) {

            var icon : Image = Image(context)

            override fun createChildren() {
                icon.setName("searchmodule/search_green_3.png")

                addChild(icon)
            }

            override fun layoutChildren() {
                icon.setSize(17f,15f)
                aligner.center(this,icon)

            }
        }

        /**
         * Hides everything except the open button and clears the query.
         */
        fun resetSearchBar() {
            searchBarInput.setText("")
            searchBarInput.visible = false
            closeButton.visible = false
            prevButton.setVisible(false)
            nextButton.setVisible(false)
            resultCountLabel.setVisible(false)
        }

        private fun onFindResult(activeMatchOrdinal: Int, numberOfMatches: Int, isDoneCounting: Boolean) {
            // The platform find listener can report counts more than once; only the final total is
            // stored and shown.
            if (isDoneCounting) {
                matchCountText = numberOfMatches.toString()
                invalidateProperties()
            }
        }
        override fun createChildren() {

            addChild(openButton)

            // The property must be assigned before resetSearchBar runs, because that reads the
            // lateinit field.
            val searchBarInput = SearchBarInput(context, this, true)
            this.searchBarInput = searchBarInput
            searchBarInput.setCaretColor(Theme.caretColour())
            // Losing focus hides the soft keyboard.
            searchBarInput.setFocusChangeHandler {
                if (!it){
                    searchBarInput.hideKeyboard()
                }
            }
            resetSearchBar()
            searchBarInput.setWidth(getLayoutWidth() - 165f)
            searchBarInput.setHeight(50f)

            openButton.height = 50f
            openButton.width = 50f

            nextButton.setWidth(20f)
            nextButton.setHeight(12f)
            prevButton.setWidth(20f)
            prevButton.setHeight(12f)
            // Rotating 180 degrees makes the same arrow graphic point the other way for the
            // previous button.
            prevButton.setRotation(180f)

            resultCountLabel.setHeight(18f)
            resultCountLabel.setWidth(18f)

            closeButton.tapHandler = {
                resetSearchBar()
            }

            openButton.tapHandler = {
                searchBarInput.setVisible(true)
                closeButton.visible = true
                prevButton.setVisible(true)
                nextButton.setVisible(true)
                resultCountLabel.setVisible(true)
                searchBarInput.focus()
            }

            addChild(searchBarInput)
            addChild(prevButton)
            addChild(resultCountLabel)
            addChild(nextButton)
            addChild(closeButton)
            // Match counts from the card's web view come back through this listener after onSearch
            // starts a search.
            webView?.getWebview()?.setFindListener { activeMatchOrdinal, numberOfMatches, isDoneCounting ->
                onFindResult(activeMatchOrdinal, numberOfMatches, isDoneCounting)
            }
            // true searches forward and false searches backward through the matches.
            nextButton.setTapHandler {
                webView?.getWebview()?.findNext(true)
            }
            prevButton.setTapHandler {
                webView?.getWebview()?.findNext(false)
            }



        }

        /**
         * Runs after invalidateProperties from onFindResult and puts the stored count into the
         * label.
         */
        override fun updateProperties() {
            resultCountLabel.setText(matchCountText)
            resultCountLabel.setTextFormat(TextStyle2(TextStyle.getNormal(12f), Theme.findBarTextColour(), Gravity.center))
        }

        /**
         * Laid out left to right: open button, input, previous, count, next. The close button is
         * pinned to the right edge.
         */
        override fun layoutChildren() {

            aligner.centerVertically(this, resultCountLabel)
            aligner.centerVertically(this, prevButton)
            aligner.centerVertically(this, nextButton)

            val closeX = this.getLayoutWidth() - closeButton.getLayoutWidth()
            closeButton.setX(closeX)

            searchBarInput.setY(5f)
            searchBarInput.setX(openButton.getX() + openButton.getLayoutWidth())
            prevButton.setX(searchBarInput.getX() + searchBarInput.getLayoutWidth())
            resultCountLabel.setX(prevButton.getX() + prevButton.getLayoutWidth())
            nextButton.setX(resultCountLabel.getX() + resultCountLabel.getLayoutWidth())
        }

        override fun onSearch(searchTerm: String) {
            // Asynchronous; matches are highlighted in the page, and counts arrive through the
            // find listener.
            webView?.getWebview()?.findAllAsync(searchTerm)
        }

        override fun onSearchClosed() {}

    }

    /**
     * Landscape: the card sits below the top inset and narrows by the side insets; for example,
     * width 2000 with insets of 40 and 40 gives 1920. Portrait: the card goes back to the slide
     * top position and the full screen width.
     */
    private fun observeOrientation() {
        ScreenManager.observe(this, "setCardOrientation") { info ->
            if (info.screenWidth() > info.screenHeight()) {
                val topOffset = info.topInset()
                setY(topOffset)
                val screenWidth = info.screenWidth()
                width = screenWidth - (info.rightInset() + info.leftInset())
                webView?.width = getLayoutWidth()
                container.setWidth(getLayoutWidth())
                findBar?.width = getLayoutWidth()
                resizeHandle.setX(getLayoutWidth() - resizeHandle.getLayoutWidth())
            } else {
                setY(slideState.topPosition())
                width = info.screenWidth()
                container.setWidth(info.screenWidth())
                webView?.width = getLayoutWidth()
            }
        }
    }

    /**
     * createChildren does not start the orientation observer, so callers must call this for widths
     * to follow rotation.
     */
    fun startObserving() {
        observeOrientation()
    }

    class GamingMessageBridge(card: GamesCard) : WebMessageHandler {
        /**
         * Every handler checks this for null before touching the card.
         */
        var card: GamesCard? = card

        override fun postMessage(message: String) {
            // Empty messages are ignored, and JSON that fails to decode is reported and dropped.
            if (message != "") {
                val payload = try {
                    Gson().fromJson(message, GamingPayload::class.java)
                } catch (e: Exception) {
                    ErrorReporter.reportError("Failed to decode GamingPayload - ${e.message}")
                    null
                }
                if (payload == null) return
                // NAV first sends the card's own web view to returnUrl, if given, and then needs
                // url to go on.
                if (payload.message == "NAV") {
                    val returnUrl = payload.returnUrl
                    if (returnUrl != null) {
                        card?.webView?.navigateURL(returnUrl)
                    }

                    var url: String = payload.url ?: return

                    // Replace macro if present
                    if (url.contains("platform={GamingEmbeddedSportsPlatformID}")) {
                        val gamingPlatformId = AppState.site().gamingPlatformId()
                        url = url.replace("{GamingEmbeddedSportsPlatformID}", gamingPlatformId)
                    }

                    // Exit URLs stay inside the card. Other URLs close the card first in landscape
                    // and navigate after DelayedCall.after(1f); in portrait they navigate straight
                    // away.
                    if (url.contains("/Exit/")) {
                        card?.let {
                            it.webView?.navigateURL(url)
                        }
                    } else ScreenManager.withScreenInfo { info ->
                        if (info.screenWidth() > info.screenHeight()) {
                            card?.let {
                                it.mainModuleDelegate?.closeCard(it)
                                DelayedCall.after(1f) {
                                    NavigationManager.navigate(url)
                                }
                            }
                        } else
                            NavigationManager.navigate(url)
                    }

                } else if (payload.message == "CLOSE") {
                    // Removes the card from both delegates.
                    card?.let {
                        it.delegate?.get()?.removeCard(it)
                        it.mainModuleDelegate?.closeCard(it)
                    } ?: return
                } else if (payload.message == "NAV_MEMBERS_NOTIFICATIONS") {
                    var notificationPopup: Popup? = null
                    // Without a notification sequence nothing happens. Otherwise a members
                    // notifications URL is built, and the popup the delegate returns is shown over
                    // a darkwash.
                    val notificationSequence = payload.notificationSequence ?: return

                    val url =
                        "${AppState.buildUrl("www","members", false)}/members/services/notifications/process/?em=1&NotificationSequence=$notificationSequence&prdid=1"
                    card?.let {
                        notificationPopup = it.userNotificationPopupDelegate?.createPopup(url, ::popupCallback)
                    }
                    notificationPopup?.let {
                        PopupManager.addPopupWithDarkwash(it)
                    }

                } else if (payload.message == "Gaming_Geolocation_Request") {
                    // Reply with the known status when there is one
                    val forceCached = card?.mainModuleDelegate?.geolocationStatus()
                    if (forceCached != null) {
                        val cachedStatus = forceCached.toInt()
                        val usedCached = card?.webView?.let { webView ->
                            webView.evaluateJavascript("window.postMessage(JSON.stringify({ message: \"Sports_Geolocation_Response\", status: $cachedStatus}), \"*\")")
                            true
                        } ?: false
                        if (usedCached) return
                    }
                    // Otherwise request the status and reply once it arrives
                    card?.mainModuleDelegate?.requestGeolocationStatus { status ->
                        card?.webView?.evaluateJavascript("window.postMessage(JSON.stringify({ message: \"Sports_Geolocation_Response\", status: $status}), \"*\")")
                    }
                } else if (payload.message == "Gaming_LockReload") {
                    card?.let {
                        it.reloadAllowed = false
                    }
                } else if (payload.message == "Gaming_UnlockReload") {
                    card?.let {
                        it.reloadAllowed = true
                    }
                } else if (payload.message == "Gaming_SessionStateChanged") {
                    // Stores the new session id, marks the next activation to skip its reload, and
                    // forces an account refresh.
                    payload.session?.let {
                        CookieStore.instance.sessionId = it
                    }
                    card?.let {
                        it.reloadSkipped = true
                    }
                    AppState.site().account().refresh(true)
                }
            }
        }

        /**
         * Passed as the notification popup's callback; loads the card's url back into its web
         * view.
         */
        fun popupCallback() {
            card?.url?.let {url ->
                card?.webView?.let {
                    it.loadUrl(url)
                }
            }
        }
    }

    // Message payload posted by the gaming web app
    @DataModel
    data class GamingPayload(
        var message: String? = null,
        var url: String? = null,
        var returnUrl: String? = null,
        var session: String? = null,
        var notificationSequence: String? = null
    ) {
        override fun toString(): String {
            return "GamingPayload(message=$message, url=$url, returnUrl=$returnUrl, session=$session, notificationSequence=$notificationSequence)"
        }
    }

    companion object {
        /**
         * Message strings posted to the page by onPopupShown and onPopupHidden.
         */
        private const val POPUP_SHOWN_SCRIPT = "sp2s.popup.shown"
        private const val POPUP_HIDDEN_SCRIPT = "sp2s.popup.hidden"
    }
    /**
     * Same effect as close, with the two delegate calls in reverse order.
     */
    fun unregisterFromDelegate() {
        delegate?.get()?.removeCard(this)
        mainModuleDelegate?.closeCard(this)
    }
    /**
     * Positions above slideState.topPosition() are ignored and leave the card where it is. In
     * landscape, positions from there up to the top inset are raised to the inset; for example,
     * with topPosition 0 and inset 24, setY(10) becomes 24 and setY(-5) does nothing.
     */
    override fun setY(position: Float) {
        ScreenManager.withScreenInfo { info ->
            if (position >= slideState.topPosition()) {
                if (info.screenWidth() > info.screenHeight() && (position <= info.topInset())) {
                    super.setY(info.topInset())
                } else {
                    super.setY(position)
                }
            }
        }
    }
    /**
     * Acts only when the card has a grandparent in the view tree. Once the site is ready it sets
     * the height to the screen height minus the bottom nav height, or minus 0 without a delegate;
     * for example, 800 - 56 gives 744.
     */
    fun dismiss() {
        if (this.getParent()?.getParent() != null) {
            mainModuleDelegate?.onCardExpanded()
            AppState.site().runWhenReady {
                ScreenManager.withScreenInfo { info ->
                    val bottomNavHeight = mainModuleDelegate?.bottomNavHeight() ?: 0
                    this@GamesCard.setHeight(info.screenHeight() - bottomNavHeight.toFloat())
                }
            }
        }
    }
}
