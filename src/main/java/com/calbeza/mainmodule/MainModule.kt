/*
 * Acts as the root view of the main screen, swapping a home card stack and a casino card stack in
 * and out of display and routing page messages, URLs and account changes to them. Startup runs in
 * stages: onCreateChildren restores stored state and shows the home tab, initialiseServices starts
 * push and location, and each onConfigReceived applies feature settings, sets sessionActivated and
 * calls onReady. Navigation requests wait in pendingAction until a configuration has arrived.
 * Connectivity, account and location callbacks lead either into reload, which uses up
 * sessionActivated, or into blocking screens that keep the panels from being attached.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.webkit.WebStorage
import androidx.core.view.WindowCompat
import com.calbeza.activitylimitmodule.RealityCheckManager
import com.calbeza.brazemodule.BrazeModule
import com.calbeza.cardstack.CardStack
import com.calbeza.cardstack.CardStackListener
import com.calbeza.cardstack.DetailProvider
import com.calbeza.cardstack.GamesCardView
import com.calbeza.cardstack.PopupHost
import com.calbeza.cardstack.TabNavigationListener
import com.calbeza.cardstack.WebCardView
import com.calbeza.cardstack.WebViewCard
import com.calbeza.cardstack.WebViewHost
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.cookies.CookieUtils
import com.calbeza.gen6.cookies.cookieDomain
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ServiceLocatorRuleSet
import com.calbeza.gen6.data.ConfigCache
import com.calbeza.gen6.data.toHostWithScheme
import com.calbeza.gen6.data.FlashVars
import com.calbeza.gen6.data.LocalMetrics
import com.calbeza.gen6.data.OddsFormat
import com.calbeza.gen6.data.SportsConfigDelegate
import com.calbeza.gen6.data.SubscriptionFlags
import com.calbeza.gen6.data.UserListener
import com.calbeza.cardstack.NavigationListener
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.navigation.NavigationTarget
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.util.DateUtils
import com.calbeza.gen6.util.DeviceInfo
import com.calbeza.gen6.util.FeatureSettings
import com.calbeza.gen6.util.InteractionLock
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.RequestCache
import com.calbeza.gen6.util.SettingsStore
import com.calbeza.gen6.util.UserDataSource
import com.calbeza.geolocationmodule.GeolocationManager
import com.calbeza.geolocationmodule.LocationDelegate
import com.calbeza.loginmodule.LoginListener
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.mainmodule.geolocation.GeoServicesManager
import com.calbeza.optimovemodule.DortatixModule
import com.calbeza.pushmessagemodule.PushMessageModule
import com.calbeza.pushnotificationslib.PushManager
import com.calbeza.sportsbook.ActivityCallbacks
import com.calbeza.sportsbook.App
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.PermissionType
import com.calbeza.sportsbook.locale.mainmodule.GeolocationHost
import com.calbeza.startupmodule.ContactServicesView
import com.calbeza.startupmodule.ForceUpdateScreen
import com.calbeza.startupmodule.UnsupportedVersionView
import app.config.EndpointListener
import app.config.RemoteConfigKey
import app.config.RemoteConfigManager
import app.config.ConfigStemManager
import java.lang.ref.WeakReference
import java.net.HttpCookie
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lifecycle.AppLifecycle
import tabs.TabSelectionListener
import tabs.TabSelector
import theme.Theme

/**
 * Registers itself for these interfaces in onCreateChildren, setUpHomeTab, initialiseServices and
 * onConfigReceived, so most public methods here are callbacks driven by those sources rather than
 * called directly.
 */
class MainModule(context: Context) : LayoutHost(context),
    ConnectivityDelegate,
    InvalidUrlListener,
    SportsConfigDelegate,
    NavigationListener,
    PageCallbacks,
    RefreshListener,
    UserListener,
    LocationDelegate,
    ActivityCallbacks,
    LoginListener,
    TabSelectionListener,
    EndpointListener,
    DetailProvider,
    PopupHost,
    CardStackListener,
    WebHostCallbacks,
    TabNavigationListener {

    companion object {
        const val UNSET_CODE = 0

        /**
         * The activity starts and stops the network watch that the module's pages rely on.
         */
        fun start(activity: Activity) = NetworkConnectivityMonitor.register(activity)

        fun stop() = NetworkConnectivityMonitor.unregister()
    }

    /**
     * Only compared with null in onNetworkAvailable; while it holds a task, regaining the network
     * starts no reload.
     */
    private var pendingReloadTask: TimerTask? = null
    private var initialised = false
    /**
     * Set while the casino tab reloads after a home reload and cleared by a delayed after call, so
     * a second home reload inside that window skips the casino reload.
     */
    private var replayInProgress = false
    /**
     * Holds only the latest navigation request; each navigateTo overwrites it, so an earlier
     * request made before a session is active is dropped when a later one follows.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Set when the location is restricted; together with invalidStateShown it keeps the panels
     * from being attached and skips the first-display zoom in onReady.
     */
    private var startupBlocked = false
    private var invalidStateShown = false
    /**
     * Becomes true on the first unblocked onReady, so the zoom-in runs at most once.
     */
    var delayZoomIn = false
    var startupComplete = false
        set(value) {
            field = value
            if (value) AppLifecycle.onStartupFinished()
        }
    var delegate: WeakReference<MainModuleListener>? = null
    /**
     * True between opening the system location settings and the next onHostResumed, which then
     * refreshes the country once.
     */
    private var locationSettingsOpened = false
    private var content: CardStack? = null
    /**
     * Placeholder panels until the first onConfigReceived replaces both with popup layers before
     * attachPanels adds them.
     */
    private var primaryPanel: ScaledViewGroup = ScaledViewGroup(context)
    private var secondaryPanel: ScaledViewGroup = ScaledViewGroup(context)
    /**
     * Cleared by onNetworkLost and set again by onNetworkAvailable; reload does nothing while it
     * is false.
     */
    private var connected = true
    // Set by each sports configuration delivery, used up by a reload
    private var sessionActivated = false

    private val versionChecker by lazy { VersionChecker(this) }
    private val homeTab: SportsConfigPage by lazy { SportsConfigPage(context) }
    private val casinoWebsiteViewTab: CasinoWebsiteView by lazy { CasinoWebsiteView(context) }
    private val gameCardClosedMessage = "Sports_GameCardClosed"

    init {
        GeolocationHost.activateSingleAccount()
    }

    /**
     * Visited tabs with no two equal entries in a row; the first entry is HOME from setUpHomeTab,
     * and navigateBack never removes it.
     */
    private val navigationHistory = ArrayList<NavigationTarget>()

    /**
     * Registers the module for tab selection, app and connectivity events and installs the gate,
     * page resolver and user data source on AppState before any stored data is used.
     */
    override fun onCreateChildren() {
        TabSelector.add(this)
        AppDelegate.addDelegate(this)
        AppDelegate.onMainModuleCreated()
        NetworkConnectivityMonitor.addDelegate(this)

        AppState.gate = ConfigStemManager()
        AppState.dataProcessor.setPageResolver(ServiceLocatorRuleSet(emptyList()))
        AppState.metrics.setDataSource(UserDataSource())

        // Clear out settings store and web data if cleanInstall
        if (PreferenceStore.isCleanInstall()) {
            // These clears run before CookieStore.restore below, so a clean install starts with no
            // saved preferences, cookies or web storage.
            context.getSharedPreferences("com.calbeza.gen6.util.UserPreferences", Context.MODE_PRIVATE).edit().clear().apply()
            context.getSharedPreferences("cookieStore", Context.MODE_PRIVATE).edit().clear().apply()
            clearWebData()
        }

        GeolocationHost.onRootViewAttached(this, GeolocationHost.isEnabled)

        // Sizes the module to the display insets; for example, with a left inset of 48 on API 30
        // or later the module moves right by 48, while its width comes from insets.width.
        DisplayState.register(this) { insets ->
            width = insets.width
            // only on Android 11 (Api 30) is the horizontal inset applied
            if (Build.VERSION.SDK_INT >= 30) {
                x = insets.insetLeft
            }
            height = insets.height
        }

        CookieStore.instance.restore()

        setUpHomeTab()
        clipsToBounds = false
    }

    /**
     * Sets the cookie domain and subscribes the module to metrics, login, navigation and sports
     * configuration. It then makes the home tab the shown content and the first history entry, and
     * passes its web view to both registration helpers below.
     */
    private fun setUpHomeTab() {
        CookieStore.instance.setDomain(AppState.config.domain)
        AppDelegate.onTabsCreated()
        AppState.metrics.addListener(this)
        LoginStateHolder.store.subscribe(this)
        NavigationManager.addListener(this)
        homeTab.delegate = WeakReference(this)
        WebViewCard.setSharedDelegate(WeakReference(this))
        AppState.config.delegate = this
        AppState.metrics.sportsConfiguration.addDelegate(this)
        setContent(homeTab)
        addToNavigationHistory(NavigationTarget.HOME)
        TabSelector.add(homeTab)
        registerBrazeWebView(homeTab.webView)
        registerOptimovoWebView(homeTab.webView)
    }

    /**
     * Called only on a clean install.
     */
    private fun clearWebData() {
        CookieStore.instance.clear()
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * Attaches panels only when neither blocking flag is set; its one caller is the first
     * onConfigReceived.
     */
    private fun initialiseTabs() {
        if (!startupBlocked && !invalidStateShown) {
            attachPanels()
        }
    }

    /**
     * The settings version and, only if absent, the creation timestamp are written on a background
     * coroutine, so these writes may finish after push setup and the location start below.
     */
    fun initialiseServices() {
        CoroutineScope(Dispatchers.Default).launch {
            PreferenceStore.putString(PreferenceKey.SETTINGS_VERSION, "4.0.0.62-us")
            if (PreferenceStore.getString(PreferenceKey.SETTINGS_CREATED) == null) {
                PreferenceStore.putString(PreferenceKey.SETTINGS_CREATED, DateUtils.format(Calendar.getInstance().time, DateUtils.DateFormatPattern.YearMonthDayHoursMinsSeconds))
            }
        }

        PushManager.initialize(context)
        PushMessageModule.install(context)

        // Told of the location outcomes also when tracking starts later, on a setup page's grant
        GeolocationManager.addDelegate(this)
        // Tracking starts here only when location is already enabled; the delegate added above
        // still gets results if tracking starts later.
        if (GeolocationManager.isLocationEnabled(context)) {
            GeolocationManager.init(context)
        }
    }

    val isFullScreenGameLaunchEnabled: Boolean
        get() = RemoteConfigManager.instance.getValue(RemoteConfigKey.ANDROID_FULL_SCREEN_GAME_LAUNCH_ENABLED, Boolean::class) as Boolean? ?: false

    /**
     * Adds the primary panel, then the secondary panel hidden; content stacks are inserted at
     * index 0, so both panels are drawn above them.
     */
    private fun attachPanels() {
        addChild(primaryPanel)
        markNeedsLayout()
        casinoWebsiteViewTab.delegate = this
        AppState.metrics.addListener(this)
        secondaryPanel.visible = false
        addChild(secondaryPanel)
    }

    /**
     * Shows a card stack: inserts it at index 0, attaches and resumes its web view, and posts the
     * suspend and detach of the previous stack to the dispatcher, so the old content stays
     * attached until the new one is in place. Passing null only clears content and leaves the
     * previous stack untouched.
     */
    private fun setContent(want: CardStack?) {
        // early exit, nothing to do when the requested content is already on display
        if (content == want) return
        val existing = content

        content = want
        if (want == null) return

        want.y = 0f
        // Height follows the display insets and width is a percentage; includeInLayout = false
        // keeps the stack out of automatic layout.
        DisplayState.register { insets ->
            want.height = insets.height
        }
        want.includeInLayout = false
        want.percentWidth = ScreenMetrics.fullWidthPercent
        insertChild(want, 0)
        want.attachWebViewToFoundation(want.webView)
        // One-shot hook: after the new stack's next layout the module lays itself out again and
        // removes the hook.
        want.postLayout = {
            markNeedsLayout()
            want.postLayout = null
        }
        want.webView.setSuspended(false)
        AppState.dispatcher.post {
            swapContent(existing, want)
        }
    }

    private fun swapContent(existing: CardStack?, want: CardStack?) {
        existing?.apply {
            webView.setSuspended(true)
            detachWebViewFromFoundation(webView)
            postLayout = null
        }

        // Only the new stack's web view goes to the geolocation host; the old one was detached
        // just above.
        want?.let { GeolocationHost.attachTabWebView(it) }
    }

    /**
     * If the stack is already shown, nothing is recorded; otherwise history is updated and a
     * WebViewHost is prepared before display.
     */
    private fun showTabContent(tapNavigatedTo: NavigationTarget, want: CardStack) {
        if (content == want) return

        addToNavigationHistory(tapNavigatedTo)

        (want as? WebViewHost)?.prepare()

        setContent(want)
    }

    override fun onDomainChanged() {
        CookieStore.instance.setDomain(AppState.config.domain)
    }

    override fun getDetailPanel(): WebViewHost? {
        return null
    }

    override fun openPopup(path: String, popupAcceptedCallback: () -> Unit): PopupComponent {
        return RedirectWebView(context).apply {
            this.popupAcceptedCallback = popupAcceptedCallback
            url = path
            membersHandler = UserNotificationMessageHandler(this)
        }
    }

    /**
     * Example: with history [HOME, CASINO], adding CASINO leaves it unchanged, while adding HOME
     * gives [HOME, CASINO, HOME].
     */
    private fun addToNavigationHistory(tapNavigatedTo: NavigationTarget) {
        // Don't add if the last entry is already the same.
        if (navigationHistory.isNotEmpty() && navigationHistory.last() == tapNavigatedTo) return

        navigationHistory.add(tapNavigatedTo)
    }

    /**
     * sessionActivated becomes true in onConfigReceived, whose onReady call then runs the queued
     * action.
     */
    override fun navigateTo(tapNavigatedTo: NavigationTarget, pageData: String) {
        pendingAction = {
            navigateToInner(tapNavigatedTo, pageData)
        }

        // With an active session this is processed immediately, otherwise it stays pending
        if (sessionActivated) {
            pendingAction?.invoke()
        }
    }

    /**
     * Removes the outgoing tab from TabSelector, updates NavigationManager, pauses reality-check
     * timers when leaving the casino tab with checks enabled, then shows and re-adds the requested
     * tab. Targets other than HOME and CASINO change no content but still hand pageData to the
     * current stack if it is a PageDataListener.
     */
    private fun navigateToInner(tapNavigatedTo: NavigationTarget, pageData: String) {
        val previousTab = NavigationManager.tab
        when (previousTab) {
            NavigationTarget.HOME -> TabSelector.remove(homeTab)
            NavigationTarget.CASINO -> TabSelector.remove(casinoWebsiteViewTab)
        }

        NavigationManager.navigate(tapNavigatedTo)

        if (previousTab == NavigationTarget.CASINO && tapNavigatedTo != NavigationTarget.CASINO && RealityCheckManager.instance.isEnabled()) {
            RealityCheckManager.instance.pauseTimers()
        }

        when (tapNavigatedTo) {
            NavigationTarget.HOME -> {
                showTabContent(tapNavigatedTo, homeTab)
                TabSelector.add(homeTab)
            }
            NavigationTarget.CASINO -> {
                showTabContent(tapNavigatedTo, casinoWebsiteViewTab)
                RealityCheckManager.instance.trackAppForegrounded()
                TabSelector.add(casinoWebsiteViewTab)

                // Hide the keyboard
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // The token is read after the switch, from the casino stack that content now
                // holds.
                imm?.hideSoftInputFromWindow(content?.windowToken, 0)
            }
        }

        (content as? PageDataListener)?.onPageData(pageData)
        // Cleared after running, so the direct invoke in onReady does not repeat a navigation
        // already done.
        pendingAction = null

        // Registration repeats on every navigation, also when the tab was already shown.
        content?.webView?.let {
            registerBrazeWebView(it)
            registerOptimovoWebView(it)
        }
    }

    private fun registerBrazeWebView(webView: BaseWebView) {
        BrazeModule.registerWebView(webView)
    }

    private fun registerOptimovoWebView(webView: BaseWebView) {
        DortatixModule.instance.registerWebView(webView)
    }

    /**
     * Example: with history [HOME, CASINO] the last entry is dropped, leaving [HOME], and
     * navigateTo(HOME) adds nothing because HOME is already last; with only [HOME] it returns
     * false so the caller handles back. The navigation itself stays pending while no session is
     * active.
     */
    fun navigateBack(): Boolean {
        // the shown card stack first steps back through its own cards and pages
        if (content?.backButtonPressed() == true) return true
        if (navigationHistory.size <= 1) return false

        when (NavigationManager.tab) {
            NavigationTarget.HOME -> TabSelector.remove(homeTab)
            NavigationTarget.CASINO -> TabSelector.remove(casinoWebsiteViewTab)
        }

        // The size check above ensures two entries, so this reads the second-to-last one.
        val lastNavigation = navigationHistory.dropLast(1).last()
        navigationHistory.removeAt(navigationHistory.lastIndex)
        navigateTo(lastNavigation, "")
        return true
    }

    override fun onRefresh() {
        reload {
            AppState.dataProcessor.unsubscribeAll(arrayOf("#MEMENTOP#"))
        }
    }

    fun onAppResumed() {
        reload {
            AppState.dataProcessor.reconnect()
        }
    }

    /**
     * Stops location callbacks and empties the home tab's cards before a reload with the same
     * unsubscribe as onRefresh.
     */
    override fun onDomainResolved() {
        GeolocationManager.getInstance().removeDelegate(this)
        homeTab.removeAllCards()
        reload {
            AppState.dataProcessor.unsubscribeAll(arrayOf("#MEMENTOP#"))
        }
    }

    /**
     * Callers pass the unsubscribe step. Nothing happens while offline. For logged-in users with
     * notifications off, it asks for the notification permission on API 33 and later, opening
     * settings only after a denial, and opens settings directly on older versions. The data reload
     * runs only if a configuration arrived since the last reload.
     */
    private fun reload(unsubscribeMethod: () -> Unit) {
        if (!connected) {
            AppState.logger.info("Prevented reload, not connected to internet")
            return
        }

        if (AppState.metrics.isLoggedIn) {
            PushManager.areNotificationsAllowed { enabled ->
                if (!enabled) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        AppDelegate.requestPermission(context, PermissionType.POST_NOTIFICATIONS) { results ->
                            // -1 means the permission was denied
                            if (results.isNotEmpty() && results[0] == -1) {
                                PushManager.openSettings()
                            }
                        }
                    } else {
                        PushManager.openSettings()
                    }
                }
            }
        }

        if (sessionActivated) {
            // Cleared first, so a second reload before the next onConfigReceived skips the data
            // reload; with no content shown it returns with the flag already cleared.
            sessionActivated = false
            val current = content ?: return
            // Order: the caller's unsubscribe, then one over an empty array with no grace period,
            // then the request cache, then the home tab reload.
            unsubscribeMethod()
            AppState.dataProcessor.unsubscribeAll(emptyArray(), SubscriptionFlags.NO_GRACE_PERIOD)
            RequestCache.clear()
            homeTab.reload {
                AppState.logger.info("Home tab re-loaded")
                // setContent returns early while current is still shown, so this matters only if
                // content changed during the home reload.
                if (current != homeTab) {
                    setContent(current)
                    homeTab.y = 0f
                }

                if (replayInProgress) {
                    AppState.logger.info("Replay already in progress")
                    return@reload
                }

                replayInProgress = true
                casinoWebsiteViewTab.reload {}
                after(2.0f) {
                    replayInProgress = false
                }
            }
        }
    }

    /**
     * Only dismisses the splash; nothing happens once the delegate reference is gone.
     */
    override fun close() {
        delegate?.get()?.dismissSplash()
    }

    /**
     * The card gets its url and module delegate before opening; with no content shown it is built
     * but never opened.
     */
    override fun loadUrl(url: String) {
        val webView = if (isFullScreenGameLaunchEnabled) {
            WebCardView(context)
        } else {
            GamesCardView(context)
        }.apply {
            this.url = url
            mainModuleDelegate = this@MainModule
        }

        content?.openCard(webView)
    }

    fun goBack() {}

    fun onPostLogin() {}

    override fun onHostPaused() {}

    /**
     * Posts a JSON string whose message field is gameCardClosedMessage to the casino page,
     * targeted at any origin.
     */
    override fun onGameCardClosed() {
        casinoWebsiteViewTab.webView.evaluateJavascript("window.postMessage(JSON.stringify({ message:\"" + gameCardClosedMessage + "\" }),\"*\")")
    }

    /**
     * Each page data callback becomes a casino navigation, pending until a session is active.
     */
    override fun onPageData(pageData: String) {
        navigateTo(NavigationTarget.CASINO, pageData)
    }

    /**
     * Each message counts as a reality-check interaction, then stops if no content is shown. Rules
     * are tried in order and the first match wins: a leading '#' calls the page's OpenCard
     * function, "ebw|" opens an external browser, "/SportsLaunch/" opens a game card, a
     * completehopper path with state=True opens a popup, and anything else opens a web card on the
     * current stack.
     */
    override fun onPageMessage(pageData: String, flags: Int?) {
        RealityCheckManager.instance.trackInteraction()
        val content = content ?: return

        // A message starting with '#' goes to the page even if it also contains "ebw|".
        if (pageData[0] == '#') {
            // signifies a command to web app
            content.webView.evaluateJavascript(JavascriptMethodRegistry.resolveName(NativeCallback.OpenCard) + "(\"" + pageData + "\")")
        } else if (pageData.indexOf("ebw|") > -1) {
            // For "ebw|<encoded url>", parts[1] is URL-decoded and checked by URL; text after a
            // further '|' is ignored, and a malformed URL is logged with the raw message instead
            // of launching.
            val parts = pageData.split("|")
            if (parts.size >= 2) {
                // the second part is an encoded url to open in an external browser
                try {
                    val decoded = URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name())
                    val urlSpec = URL(decoded)

                    val dispatch = context
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(urlSpec.toString())
                    dispatch.startActivity(intent)
                } catch (e: MalformedURLException) {
                    AppState.logger.error(
                        "Unable to launch URL within the app",
                        mapOf("pageData" to "$pageData")
                    )
                }
            }
        } else if (pageData.contains("/SportsLaunch/", ignoreCase = false)) {
            content.run {
                val webView = if (isFullScreenGameLaunchEnabled) {
                    WebCardView(context)
                } else {
                    GamesCardView(context)
                }.apply {
                    userNotificationPopupDelegate = this@MainModule
                    url = pageData
                }

                openCard(webView)

                webView.mainModuleDelegate = this@MainModule
            }
        } else if (pageData.contains("state=True", ignoreCase = false) && pageData.split("?")[0].contains("members/services/notifications/completehopper", ignoreCase = false)) {
            // Cards are cleared before the popup is shown over a darkwash.
            content.removeAllCards()
            val popupView = RedirectWebView(context).apply {
                url = pageData
                membersHandler = UserNotificationMessageHandler(this)
            }
            PopupManager.addPopupWithDarkwash(popupView)
        } else {
            WebViewCard.openCard(context, content, pageData)
        }
    }

    /**
     * Acts once per pending login popup: clears the flag, then after a 0.3 delay shows a
     * RedirectWebView with no url set.
     */
    override fun onLoginCancelled() {
        if (AppState.metrics.loginPopupPending) {
            AppState.metrics.loginPopupPending = false
            after(0.3f) {
                PopupManager.addPopupWithDarkwash(RedirectWebView(context).apply {
                    membersHandler = UserNotificationMessageHandler(this)
                })
            }
        }
    }

    /**
     * Refreshes the country only when returning from the location settings, counts the resume as
     * an interaction and re-registers for network events removed in onHostDestroyed.
     */
    override fun onHostResumed() {
        if (locationSettingsOpened) {
            locationSettingsOpened = false
            GeolocationManager.refreshCountry(context)
        }
        RealityCheckManager.instance.trackInteraction()
        NetworkConnectivityMonitor.addDelegate(this)
    }

    override fun onHostDestroyed() {
        NetworkConnectivityMonitor.removeDelegate(this)
    }

    /**
     * The first unblocked call queues a casino navigation, runs any pending action and posts a
     * scale tween from 0.95 to 1.0 over 0.6; later or blocked calls only queue the casino
     * navigation. It runs after each onConfigReceived, so every delivery navigates to the casino
     * tab.
     */
    fun onReady() {
        if (!delayZoomIn && !startupBlocked && !invalidStateShown) {
            navigateTo(NavigationTarget.CASINO, "")
            delayZoomIn = true
            // From onConfigReceived the session is already active, so navigateTo above has run and
            // cleared the action and this invoke does nothing; otherwise it runs the queued
            // request.
            pendingAction?.invoke()
            // zoom the module in once on first display
            AppState.dispatcher.post {
                tweenLambdas({ scale ->
                    scaleX = scale
                    scaleY = scale
                }, { 0.95f }, { 1.0f }, 0.6f)
            }
            return
        }
        navigateTo(NavigationTarget.CASINO, "")
    }

    override fun onNetworkLost() {
        connected = false
    }

    /**
     * The flag change and reload are posted to the dispatcher; this reload drops tagged
     * subscriptions without a grace period.
     */
    override fun onNetworkAvailable() {
        AppState.dispatcher.post {
            connected = true
            if (pendingReloadTask == null) {
                reload {
                    AppState.dataProcessor.unsubscribeAll(arrayOf("#MEMENTOP#"), SubscriptionFlags.NO_GRACE_PERIOD)
                }
            }
        }
    }

    override fun getCardPosition(): Number {
        return 0
    }

    /**
     * Only the shown stack's web view gets the new configuration.
     */
    fun applyConfiguration(newConfig: Configuration) {
        content?.webView?.applyConfiguration(newConfig)
    }

    /**
     * The callback receives only non-null provider values.
     */
    override fun addCardStateListener(callback: (Int) -> Unit) {
        GeolocationHost.setProviderCallback { it?.let(callback) }
    }

    override fun getIndex(): Int? {
        return GeolocationHost.providerValue
    }

    /**
     * Panels take the module width at once; the callback registered under "updateDisplayList" then
     * sizes panels to the insets and the content to the module width less the side insets, e.g.
     * 1080 with insets 40 and 40 gives 1000. It does nothing while no content is shown.
     */
    override fun onRemeasure() {
        super.onRemeasure()
        primaryPanel.width = width
        secondaryPanel.width = width
        DisplayState.register(this, "updateDisplayList") { insets ->
            val current = content
            if (current != null) {
                primaryPanel.height = insets.height
                primaryPanel.width = insets.width
                secondaryPanel.height = insets.height
                secondaryPanel.width = insets.width

                current.height = height
                current.width = width - (insets.insetRight + insets.insetLeft)
            }
        }
    }

    /**
     * After each user change, cookies move to the configured domain and the metrics flag records
     * it.
     */
    override fun onUserChanged(user: LocalMetrics) {
        super.onUserChanged(user)
        transferCookiesOver(AppState.config.domain)
        AppState.metrics.cookiesTransferred = true
    }

    /**
     * For each stored cookie it writes an entry under the new host's cookie domain and adds a copy
     * scoped to the new URL; copies are added on the main dispatcher from coroutines, so they may
     * land after this method returns. The domain then becomes scheme and host only, dropping any
     * path used for the copies.
     */
    private fun transferCookiesOver(newDomainUrl: URL) {
        val cookies = CookieStore.instance.getCookies()
        val uri = URI(newDomainUrl.toHostWithScheme() + newDomainUrl.path)
        for (cookie in cookies) {
            CookieStore.instance.write(cookie.name, "", cookie.value, cookieDomain(newDomainUrl.host))
            val transferred = CookieUtils.copyFor(cookie, uri.toURL()) as HttpCookie
            CoroutineScope(Dispatchers.Default).launch {
                withContext(Dispatchers.Main) {
                    CookieStore.instance.add(transferred)
                }
            }
        }
        val url = URL(newDomainUrl.toHostWithScheme())
        CookieStore.instance.setDomain(url)
        AppState.config.domain = url
    }

    /**
     * A user name change drops only "#LIM#"-tagged subscriptions before reloading.
     */
    override fun onUserNameChanged(user: LocalMetrics, newValue: String) {
        reload {
            AppState.dataProcessor.unsubscribeAll(arrayOf("#LIM#"))
        }
    }

    /**
     * Closes the login store and resyncs geolocation before a reload that drops every subscription
     * without a grace period.
     */
    override fun onLoginStateChanged(user: LocalMetrics, newValue: Boolean) {
        LoginStateHolder.store.close()
        GeolocationHost.syncGeolocationState()
        reload {
            AppState.dataProcessor.unsubscribeAll(emptyArray(), SubscriptionFlags.NO_GRACE_PERIOD)
        }
    }

    override fun onCountryStateChanged(user: LocalMetrics, newValue: String) {
        reload {
            AppState.dataProcessor.unsubscribeAll(emptyArray(), SubscriptionFlags.NO_GRACE_PERIOD)
        }
    }

    override fun onSessionChanged(user: LocalMetrics, newValue: String) {
        reload {
            AppState.dataProcessor.unsubscribeAll(arrayOf("#MEMENTOP#"))
        }
    }

    /**
     * Passes the new odds code into the home page's script.
     */
    override fun onOddsFormatChanged(user: LocalMetrics, newValue: OddsFormat) {
        homeTab.webView.evaluateJavascript("Locator.user.setOddsTypeId(" + newValue.code + ")")
    }

    /**
     * Both this and onStartLoading open the location settings only after startup completes,
     * marking locationSettingsOpened so onHostResumed refreshes the country on return.
     */
    override fun onDataRefresh() {
        if (startupComplete) {
            locationSettingsOpened = true
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    override fun onStartLoading() {
        if (startupComplete) {
            locationSettingsOpened = true
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    override fun onPermissionGranted() {
        GeolocationManager.refreshCountry(context)
    }

    /**
     * Builds a game card like the "/SportsLaunch/" branch of onPageMessage; nothing opens while no
     * content is shown, but the keyboard is still hidden.
     */
    override fun onLaunchUrl(launchUrl: String) {
        // Hide the soft keyboard on game launch
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(content?.windowToken, 0)

        content?.run {
            val webView = if (isFullScreenGameLaunchEnabled) {
                WebCardView(context)
            } else {
                GamesCardView(context)
            }.apply {
                userNotificationPopupDelegate = this@MainModule
                url = launchUrl
            }

            openCard(webView)
            webView.mainModuleDelegate = this@MainModule
        }
    }

    /**
     * The flag stops panel attachment and the first-display zoom; the blocking screen is added,
     * data and session routing are disconnected, and interaction on the module is locked.
     */
    override fun onInvalidUrl(url: String?, invalidType: InvalidType) {
        invalidStateShown = true
        delegate?.get()?.dismissSplash()

        when (invalidType) {
            InvalidType.APP -> addChild(ForceUpdateScreen(context, url))
            InvalidType.OS -> addChild(UnsupportedVersionView(context))
        }

        AppState.dataProcessor.onDisconnected()
        AppState.sessionRouter.onDisconnected()

        InteractionLock.lock(this)
    }

    /**
     * Stops location callbacks and sets startupBlocked, so a later first configuration does not
     * attach the panels.
     */
    override fun onLocationRestricted() {
        GeolocationManager.getInstance().removeDelegate(this)
        startupBlocked = true
        addChild(ContactServicesView(context))
        delegate?.get()?.dismissSplash()
    }

    /**
     * Runs on every configuration delivery: ensures a device id, refreshes device info and the
     * config cache, builds the popup layers and attaches panels only on the first delivery, then
     * applies feature settings, syncs geolocation, activates the session and calls onReady.
     */
    override fun onConfigReceived(flashVars: FlashVars) {
        var uqid = PreferenceStore.getString(PreferenceKey.UQID)
        if (uqid == null) {
            val appContext = App.appContext
            if (appContext != null) {
                val androidId = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
                if (androidId != null) {
                    // format the Android ID as a UUID-style string
                    uqid = Regex("(.{8})(.{4})(.{4})(.{4})(.{12})").replace(androidId.padStart(32, '0'), "\$1-\$2-\$3-\$4-\$5")
                    PreferenceStore.putString(PreferenceKey.UQID, uqid)
                }
            }
        }
        CookieStore.instance.deviceId = uqid ?: "00000000-0000-0000-0000-000000000000"
        DeviceInfo.update()
        ConfigCache.reset()

        if (!initialised) {
            initialised = true

            val startupLayer = StartupPopupLayer(context)
            // The layers replace the panel fields before initialiseTabs, so attachPanels adds
            // these layers, not the placeholders.
            primaryPanel = startupLayer
            val initialLayer = InitialPopupLayer(context)
            secondaryPanel = initialLayer

            DisplayState.register { insets ->
                PopupManager.topMarginValue = PopupManager.topMarginValue + insets.insetTop + 50
                startupLayer.height = insets.height
                initialLayer.height = insets.height
            }

            PopupManager.installRoot(startupLayer)
            PopupManager.dimmer = initialLayer

            initialiseTabs()

            if (Build.VERSION.SDK_INT >= 30) {
                // The cast requires the module's context to be an Activity.
                WindowCompat.setDecorFitsSystemWindows((context as Activity).window, false)
            }

            versionChecker.checkVersion()
        }

        FeatureSettings.serviceUrl = flashVars.serviceUrl
        FeatureSettings.serviceKey = flashVars.serviceKey
        FeatureSettings.region = flashVars.region()
        FeatureSettings.geoEnabled = flashVars.geoEnabled ?: false
        FeatureSettings.geoRequired = flashVars.geoRequired ?: false
        GeoServicesManager.getInstance().onUserStatusChanged()
        AppState.logger.info("Geoservices - Sports Config", mapOf("Logged in" to AppState.metrics.isLoggedIn.toString()))
        GeolocationHost.syncGeolocationState()

        CardStack.register(this)
        // Set after the settings are applied, so onReady's navigation runs at once and the next
        // reload may proceed.
        sessionActivated = true
        onReady()
    }

    /**
     * Fills the given rect with the theme background colour.
     */
    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }
}
