/*
 * Hosts the casino site in a card-stack web view whose address depends on a gaming configuration,
 * fetched from an API or taken from a feature-switch default. Work that needs that configuration
 * is queued in pendingActions and run once the configuration arrives. Changes to login, locale,
 * country and similar settings only set flags, and those flags take effect on the next attach or
 * URL build. Links opened from outside are held in the companion's pendingUrl until a session
 * exists, and "/play" links also wait for login. onCreateChildren registers the instance and its
 * listeners before the web view is attached.
 */
package com.calbeza.mainmodule

import android.content.Context
import android.content.SharedPreferences
import com.calbeza.activitylimitmodule.ActivityAlertDelegate
import com.calbeza.activitylimitmodule.RealityCheckManager
import com.calbeza.cardstack.CardStack
import com.calbeza.cardstack.ExternalLink
import com.calbeza.cardstack.WebBrowserView
import com.calbeza.cardstack.WebViewHost
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.cookies.cookieDomain
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.DataObject
import com.calbeza.gen6.data.FeatureSwitches
import com.calbeza.gen6.data.LocalMetrics
import com.calbeza.gen6.data.UserListener
import com.calbeza.gen6.data.UserSettingsObserver
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.net.UserAgent
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.util.Analytics
import com.calbeza.gen6.util.AnalyticsKey
import com.calbeza.gen6.util.PreferenceSerializable
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.pushnotificationslib.PushTokenUpdater
import com.calbeza.pushnotificationslib.PushPreferences
import com.calbeza.sportsbook.locale.startupmodule.StartupLocale
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import lifecycle.AppLifecycle
import tabs.TabSelectionListener
import theme.Theme
import kotlin.text.Charsets

class CasinoWebsiteView(context: Context) : CardStack(context), WebEventListener, PageDataListener,
    ActivityAlertDelegate, WebViewHost, UserListener, UserSettingsObserver, TabSelectionListener {

    /**
     * Set on the first attach; prepare checks it so later calls leave the web view alone.
     */
    override var webViewReady: Boolean = false
    /**
     * Guards the one-time work in attachWebViewToFoundation: installing the message handler,
     * queuing the first load and fetching the config.
     */
    private var webViewInitialized = false
    var replayInProgress = false
    /**
     * Stays null until the config has been read, and onClose2 checks it to decide whether to save
     * the cookie now or queue it.
     */
    var gamingSubdomain: String? = null
    /**
     * Set by the settings callbacks and cleared by the next attach, which then posts a reload.
     */
    private var needsRefresh = false
    var delegate: WebHostCallbacks? = null
    var reloadEnabled = true
    /**
     * Set on each login change; prepareUrl adds "sl=1" once for the next logged-in URL and then
     * clears it.
     */
    private var slParamPending = false
    /**
     * Keeps a "/play" link from opening the login screen again while a login is already requested;
     * logging out resets it.
     */
    private var loginRequested = false
    /**
     * Extra query string from the config, added to URLs by prepareUrl and loadGamingUrl.
     */
    private var queryParam = ""
    private var rootPath = ""
    /**
     * Closures waiting for the gaming config. They run in insertion order and are cleared only
     * when a config is applied, so a failed fetch or parse leaves them queued for the next fetch.
     */
    private var pendingActions = arrayListOf<() -> Unit>()

    fun pageDataReceived(pageData: String) {
    }

    override fun evaluateScript(callback: String) {
        webView.evaluateJavascript(callback)
    }

    fun alertOpened() {
    }

    override fun onDismiss() {
        AppState.dispatcher.post {
            webView.evaluateJavascript("window.postMessage(JSON.stringify({ message: \"Sports_DemoLaunchGame\"}))")
        }
    }

    fun sessionLimitReached() {
    }

    fun depositLimitReached() {
    }

    fun sessionResumed() {
    }

    fun timeoutStarted() {
    }

    fun timeoutEnded() {
    }

    fun realityCheckChanged(isValid: Boolean) {
    }

    /**
     * Reads AppState.metrics.isLoggedIn rather than newValue to decide whether to update the push
     * token and hand a waiting link to the delegate.
     */
    override fun onLoginStateChanged(user: LocalMetrics, newValue: Boolean) {
        slParamPending = true
        needsRefresh = true
        if (!newValue) loginRequested = false
        if (AppState.metrics.isLoggedIn) {
            val preferences = loadPushPreferences()
            PushTokenUpdater.updateToken(preferences.oldToken, preferences.token) {}
            if (pendingUrl != "") {
                delegate?.loadUrl(pendingUrl)
                pendingUrl = ""
            }
        }
    }

    fun accountStatusChanged(user: LocalMetrics, newValue: Int) {
        needsRefresh = true
    }

    override fun setLocale(user: LocalMetrics, newValue: String) {
        needsRefresh = true
    }

    fun verifiedChanged(user: LocalMetrics, newValue: Boolean) {
        needsRefresh = true
    }

    override fun onCountryStateChanged(user: LocalMetrics, countryStateId: String) {
        needsRefresh = true
    }

    override fun setCountry(user: LocalMetrics, newValue: String) {
        needsRefresh = true
    }

    /**
     * Before the config arrives the subdomain is unknown, so the cookie copy is queued and runs
     * once the config is applied.
     */
    override fun onClose2() {
        if (gamingSubdomain != null) {
            saveAuthCookie()
        } else {
            pendingActions.add {
                if (gamingSubdomain != null) {
                    saveAuthCookie()
                }
            }
        }
        super.onClose2()
    }

    /**
     * Copies the "aaat" cookie from the store's default domain to the domain derived from the
     * configured site host, and does nothing if the cookie is absent.
     */
    private fun saveAuthCookie() {
        val cookie = CookieStore.instance
        val aaatValue = cookie.read("aaat", null, CookieStore.instance.defaultDomain)
        if (aaatValue != null) {
            val store = CookieStore.instance
            val prodHost = AppState.config.domain.host
            val domain = cookieDomain(prodHost)
            store.write("aaat", "", aaatValue, domain)
        }
    }

    /**
     * The result of super is discarded, so this method returns false for every URL.
     */
    override fun shouldInterceptUrl(message: String): Boolean {
        super.shouldInterceptUrl(message)
        return false
    }

    override fun detachWebViewFromFoundation(webView: WebBrowserView) {
        webView.removeDelegate(this)
    }

    /**
     * Sets the web view up before the tab is first shown; once it is ready this does nothing.
     */
    override fun prepare() {
        if (!webViewReady) attachWebViewToFoundation(webView)
    }

    /**
     * The delegate and user agent are set before super runs, and the display-state registration
     * keeps the web view's height matched to this view's height.
     */
    override fun attachWebViewToFoundation(webView: WebBrowserView) {
        webView.percentWidth = ScreenMetrics.fullWidthPercent
        webView.addDelegate(this)
        webView.setCustomUserAgent(UserAgent.fallbackUserAgent())
        super.attachWebViewToFoundation(webView)
        DisplayState.register(this) {
            webView.height = height
        }
        webView.setBackgroundColor(Theme.webViewBackground().argb)
        webView.setSuspended(false)
        webView.setBypassTouches(true)

        // The first load is queued rather than made at once because loadGamingUrl needs the
        // subdomain and root path that fetchGamingConfig supplies.
        if (!webViewInitialized) {
            val handler = CasinoMessageHandler(this, context)
            webView.installMessageHandler(handler, NativeEvent.Gaming)
            pendingActions.add { loadGamingUrl(webView) }
            fetchGamingConfig()
            webViewReady = true
            webViewInitialized = true
            pendingActions.add { refreshPushPreferences() }
        }

        // Posted on every attach, not just the first, so the page is told each time the tab is
        // shown.
        webView.evaluateJavascript("window.postMessage(JSON.stringify({ message:\"Sports_Gaming_Visible\" }),\"*\")")

        // The flag is cleared before the reload is posted, so a run of settings changes causes a
        // single reload.
        if (needsRefresh) {
            needsRefresh = false
            AppState.dispatcher.post {
                reload {}
            }
        }
    }

    /**
     * The primary background is drawn while the view is pressed, and the secondary one otherwise.
     */
    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        if (isPressed) {
            graphics.fillRect(rect, Theme.primaryBackground())
            return
        }
        graphics.fillRect(rect, Theme.secondaryBackground())
    }

    /**
     * The page reload is queued behind a fresh config fetch, so it uses any new subdomain or query
     * parameter.
     */
    override fun reload(whenCompleted: () -> Unit) {
        pendingActions.add { reloadCurrentPage() }
        fetchGamingConfig()
    }

    /**
     * When refreshTopCard returns true, the tap is logged as closing a card; otherwise the tap
     * loads the casino site again.
     */
    override fun tabBarTapped() {
        if (refreshTopCard()) {
            Analytics.logEvent(AnalyticsKey.CloseCardByTappingTabBar)
        } else {
            loadUrlWhenReady()
        }
    }

    /**
     * Navigates at once when gamingUrl is known; otherwise it queues a retry that runs after the
     * config is applied.
     */
    private fun loadUrlWhenReady() {
        var url = gamingUrl
        if (url != null) {
            webView.navigateURL(prepareUrl(url))
        } else {
            pendingActions.add {
                loadUrlWhenReadyAction(url)
            }
        }
    }

    private fun loadUrlWhenReadyAction(url: String?) {
        // The queued attempt was made before the config gave a gaming URL, so the fresh one loads.
        val freshUrl = gamingUrl
        if (freshUrl != null) {
            webView.navigateURL(prepareUrl(freshUrl))
        }
    }

    // Swaps the language parameter of the current page for the user's language and loads it again
    private fun reloadCurrentPage() {
        // The lookbehind replaces only the value after "lng=". For example,
        // "…/home?lng=en&platform=2" with languageId "de" becomes "…/home?lng=de&platform=2". A
        // URL without "lng=" stays the same.
        val currentUrl = webView.getCurrentURL()
        val updatedUrl = Regex("(?<=lng=)[^&]*").replace(currentUrl) { AppState.metrics.languageId }
        // When the current page is no longer under the casino site, the site's base URL is loaded
        // instead of the current page.
        if (gamingUrl != null) {
            val gamingUrl = gamingUrl
            if (gamingUrl != null && !updatedUrl.contains(gamingUrl)) {
                loadUrlWhenReady()
                return
            }
        }
        webView.navigateURL(prepareUrl(updatedUrl))
    }

    /**
     * Sets the static instance first, so handleUrl and openUrl can reach this view. The two
     * postLayout closures set themselves back to null, so each runs once per display-state
     * callback: the first removes side insets from the width in landscape, and the second places
     * the web view below the top inset.
     */
    override fun onCreateChildren() {
        setInstance(this)
        DisplayState.register(this) {
            foundationLayout = createStackLayout(topMargin = it.insetTop)
            postLayout = {
                if (it.width > it.height) {
                    width = it.width - (it.insetLeft + it.insetRight)
                }
                postLayout = null
            }
            foundation.postLayout = {
                webView.y = it.insetTop
                webView.height = foundation.height - it.insetTop
                foundation.postLayout = null
            }
        }
        webView.disableFullScreenHandler = true
        AppState.metrics.addDelegate(this)
        AppState.metrics.addListener(this)
        RealityCheckManager.instance.addDelegate(this)
        // At startup, any link that arrived before this view existed is replayed through
        // handleUrl.
        AppLifecycle.addStartupListener {
            delegate?.close()
            if (pendingUrl != "") {
                handleUrl(pendingUrl)
            }
        }
        super.onCreateChildren()
    }

    /**
     * The "/play" check ignores case, but the original URL is passed on unchanged. A logged-in
     * user's link goes to the delegate after the top card is refreshed. Without login, the link is
     * kept in pendingUrl, and onLoginStateChanged hands it to the delegate after login. Any other
     * link clears pendingUrl and is opened in the web view straight away.
     */
    private fun handleUrl(url: String) {
        val formattedUrl = url.lowercase()
        if (formattedUrl.contains("/play")) {
            if (AppState.metrics.isLoggedIn) {
                pendingUrl = ""
                refreshTopCard()
                getInstance()?.delegate?.loadUrl(url)
            } else {
                pendingUrl = url
                if (!loginRequested) {
                    loginRequested = true
                    LoginStateHolder.store.showLogin()
                }
            }
        } else {
            pendingUrl = ""
            getInstance()?.webView?.navigateURL(url)
        }
    }

    /**
     * Builds the start page from the gaming host with the language, platform and config query
     * string, for example "…?lng=en&platform=2&" followed by queryParam.
     */
    private fun loadGamingUrl(webView: WebBrowserView) {
        val host = getGamingHost()
        val language = AppState.metrics.languageId
        val platform = AppState.metrics.platformId

        webView.navigateURL("$host?lng=$language&platform=$platform&$queryParam")
    }

    /**
     * When the user is logged in and a login change is pending, "a?x=1" becomes "a?x=1&sl=1" once.
     * Otherwise an existing flag is removed: "a?sl=1&x=1" becomes "a?x=1", "a?sl=1" becomes "a",
     * and "a?x=1&sl=1" becomes "a?x=1". Last, queryParam is added unless the URL already contains
     * it.
     */
    private fun prepareUrl(url: String): String {
        var preparedSession = url
        val feedChar = if (preparedSession.contains("?")) "&" else "?"

        if (AppState.metrics.isLoggedIn && slParamPending) {
            slParamPending = false
            preparedSession = "$preparedSession${feedChar}sl=1"
        } else if (url.contains("?sl=1")) {
            preparedSession = url.replace("?sl=1&", "?").replace("?sl=1", "")
        } else if (url.contains("&sl=1")) {
            preparedSession = url.replace("&sl=1", "")
        }

        return if (queryParam.isNotEmpty() && !preparedSession.contains(queryParam)) appendQueryParam(preparedSession) else preparedSession
    }

    private fun appendQueryParam(url: String): String {
        val separator = if (url.contains("?")) "&" else "?"
        return "$url$separator$queryParam"
    }

    /**
     * With the default-config switch, no request is made: the subdomain is fixed to "www" and the
     * queue is run at once, so gamingUrl keeps its previous value. Otherwise, the request
     * describes the user's country, state, language, platform and login state, and a failed
     * request is only reported.
     */
    private fun fetchGamingConfig() {
        if (FeatureSwitches.defaultGamingConfiguration) {
            gamingSubdomain = "www"
            pendingActions.forEach { it() }
            pendingActions.clear()
        } else {
            val locale = StartupLocale.getLocale()
            val appType = with(CasinoStringHelper) { locale.firstSegmentOf() }
            val request = HttpClient()
            val endpoint = "${AppState.apiBaseUrl}/gamingservices/gam-client-gos-svcv1/gamingconfigurationv2?countryid=${AppState.metrics.countryId}&platform=${AppState.metrics.platformId}&os=android&apptype=$appType&locale=$locale&stateid=${AppState.metrics.countryStateId}&loggedin=${if (AppState.metrics.isLoggedIn) "1" else "0"}&languageid=${AppState.metrics.languageId}"

            val params = HttpClient.RequestOptions()
            request.request(endpoint, params)
            request.onSuccess { data ->
                val response = String(data, Charsets.UTF_8)
                parseGamingConfig(response)
            }
            request.onError {
                ErrorReporter.reportError("GamingConfiguration fetch API error", "Error: $it")
            }
        }
    }

    private fun parseGamingConfig(json: String) {
        try {
            val gson = Gson()
            val gamingResponse = gson.fromJson(json, GamingResponse::class.java)

            AppState.metrics.loginType = gamingResponse.casino.login_type
            AppState.metrics.membersPlatform = gamingResponse.casino.members_platform
            AppState.metrics.productId = gamingResponse.casino.product_id

            val host = AppState.config.domain
            val replaced = host.toString()
                .replace("www", gamingResponse.casino.sub_domain)
            gamingUrl = replaced

            gamingSubdomain = gamingResponse.casino.sub_domain
            queryParam = gamingResponse.casino.query_param ?: ""
            rootPath = gamingResponse.casino.root_path
            externalLinks = gamingResponse.casino.external_links ?: emptyList()

            pendingActions.forEach { it() }
            pendingActions.clear()
        } catch (e: Exception) {
            ErrorReporter.reportError("Failed to parse Gaming Configuration response", "Error" + (e.message ?: ""))
            externalLinks = emptyList()
        }
    }

    private fun refreshPushPreferences() {
        val preferences = loadPushPreferences()
        PushTokenUpdater.updateToken(preferences.oldToken, preferences.token) {}
        LoginStateHolder.store.refresh()
    }

    // Returns the cached or stored push preferences, or a new instance when none can be read
    private fun loadPushPreferences(): PushPreferences {
        val key = PushPreferences::class.qualifiedName
        val stored: PreferenceSerializable
        if (key == null) {
            stored = PushPreferences::class.constructors.first().call()
        } else {
            val cached = PreferenceStore.cache[key] as PreferenceSerializable?
            if (cached != null) {
                stored = cached as PushPreferences
            } else {
                val preferences: SharedPreferences? = PreferenceStore.sharedPreferences
                val json = preferences?.getString(key, null)
                stored = if (json != null) {
                    try {
                        Gson().fromJson<PushPreferences>(json, object : TypeToken<PushPreferences>() {}.type)!!
                    } catch (e: Exception) {
                        PushPreferences::class.constructors.first().call()
                    }
                } else {
                    PushPreferences::class.constructors.first().call()
                }
                PreferenceStore.cache[key] = stored
            }
        }
        return stored as PushPreferences
    }

    /**
     * Replaces "www" in the API base plus root path with the subdomain, and removes it when no
     * subdomain is set yet.
     */
    private fun getGamingHost(): String {
        return "${AppState.apiBaseUrl}$rootPath".replace("www", gamingSubdomain ?: "")
    }

    // data for the Casino config
    @DataObject
    data class GamingResponse(
        val casino: Casino
    )

    /**
     * Gson matches these property names to the JSON keys by default, so renaming one stops that
     * field from being read. Gson can also leave a non-null property null when its key is missing.
     */
    @DataObject
    data class Casino(
        val sub_domain: String,
        val path: String,
        val name: String,
        val members_platform: String,
        val login_type: String,
        val product_id: String,
        val root_path: String,
        val query_param: String?,
        val external_links: List<ExternalLink>?
    )

    /**
     * Holds state shared by every instance: the last registered view, a link waiting to be opened,
     * the config's external links and the casino base URL.
     */
    companion object {
        private var instance: CasinoWebsiteView? = null
        private var pendingUrl = ""
        private var externalLinks: List<ExternalLink>? = null
        // The casino site's base URL, built from the site domain and the gaming config's subdomain
        private var gamingUrl: String? = null

        fun getInstance() = instance

        fun setInstance(value: CasinoWebsiteView?) {
            instance = value
        }

        /**
         * Without a session token, the link is stored until the startup listener replays it. With
         * a token, it is handled at once, and nothing happens if no view is registered yet.
         */
        fun openUrl(url: String) {
            val sessionValid = !AppState.sessionToken.isNullOrEmpty()
            if (sessionValid) {
                getInstance()?.handleUrl(url)
            } else {
                pendingUrl = url
            }
        }

        fun getExternalLinks() = externalLinks

        fun setExternalLinks(value: List<ExternalLink>?) {
            externalLinks = value
        }
    }
}
