package com.calbeza.gen6.data

import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.cookies.CookieUtils
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.net.DataListener
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.Preferences
import delegates.DelegateHolder
import delegates.DelegateList
import telemetry.Telemetry
import telemetry.TelemetryStep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.net.HttpCookie
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.text.Charsets
import org.json.JSONException
import org.json.JSONObject

/**
 * Loads the sports configuration (flash vars) and applies its values to the app state.
 */
class SportsConfiguration : DelegateHolder<SportsConfigDelegate>, DataListener {

    /**
     * These values live in the companion, so all instances share them.
     */
    companion object {
        enum class PageType { v8, v8_5, v9 }

        var pageBlocked = false

        var featureEnabled: Boolean = true

        var firstLoad: Boolean = true

        val knownSports = ArrayList<String>()

        var sportIds = ArrayList<String>()

        var frequentClassifications: Map<String, Int> = mutableMapOf()

        var ratings: Map<String, Int> = emptyMap()

        /**
         * Page must not be empty, since first() throws on an empty string. No ratings means v8; a
         * "G" rating of 1 gives v9 for every page. Otherwise the page key is matched
         * case-insensitively: 1 gives v8_5, 2 gives v9, and anything else or no match gives v8.
         */
        fun resolvePage(page: String): PageType {
            if (ratings.isEmpty()) return PageType.v8

            if (ratings["G"] == 1) return PageType.v9

            // Page keys are matched without their leading '#'
            val target = if (page.first() == '#') page.drop(1) else page
            val entry = ratings.entries.firstOrNull { it.key.equals(target, ignoreCase = true) }

            return when (entry?.value) {
                1    -> PageType.v8_5
                2    -> PageType.v9
                else -> PageType.v8
            }
        }
    }

    private val delegates = DelegateList<SportsConfigDelegate>()
    private var configLoaded = false
    private var loggedInFromCasino = false
    private var seamless = false

    // Not read anywhere in this class.
    private var reloadPending = false
    private val httpClient by lazy { HttpClient() }

    fun isSeamless(): Boolean = seamless

    fun isConfigLoaded(): Boolean = configLoaded

    fun setConfigLoaded(loaded: Boolean) {
        configLoaded = loaded
    }

    @Throws(JSONException::class)
    private fun parseSst(bytes: ByteArray): String {
        val json = JSONObject(bytes.toString(Charsets.UTF_8))
        return json.getJSONObject("ns_weblib_util")
            .getJSONObject("WebsiteConfig")
            .getString("SST")
    }

    /**
     * Delegates hear onReload before any request starts. The casino flag is stored before
     * reloadSst so that the next onData can read it.
     */
    fun reload(loggedInFromCasino: Boolean = false) {
        for (delegate in delegates.getDelegates()) delegate.onReload()
        this.loggedInFromCasino = loggedInFromCasino
        httpClient.reloadSst(this)

        Preferences.setString(PreferenceKey.LAST_DOMAIN, AppState.config.getDomain().toString())

        CoroutineScope(Dispatchers.IO).launch {
            val url = "${AppState.config.getDomain()}/defaultapi/gaming-configuration"
            httpClient.request(url, HttpClient.RequestOptions())
            httpClient.onResponse { err, bytes, headers ->
                val response = bytes?.toString(Charsets.UTF_8)
                // A "pageblocked" reply sets pageBlocked and hands every delegate an empty
                // FlashVars.
                if (response != null && response.contains("pageblocked")) {
                    pageBlocked = true
                    for (delegate in getDelegates().toList()) {
                        try { delegate.onConfigReceived(FlashVars("")) } catch (e: Exception) {
                            AppState.logger.error("data failed", mapOf("error: " to err))
                        }
                    }
                }
            }
        }
    }

    override fun onData(data: ByteArray) {
        val response = data.toString(Charsets.UTF_8)

        // Handle domain redirect
        if (response.contains("redirectto:")) {
            val parts = response.split("redirectto:")
            val newURL = URL(parts[1])
            val oldCookies = CookieStore.instance.getCookies()
            val newHost = URL(newURL.toHostWithScheme())
            for (cookie in oldCookies) {
                val newCookie = CookieUtils.copyFor(cookie, newHost) as HttpCookie
                CookieStore.instance.add(newCookie)
            }
            CookieStore.instance.clear(newHost)
            AppState.config.setSessionRouter(newHost)
            reload()
            return
        }

        // A body without an SST is not an error here; flash vars are still applied from the same
        // bytes.
        try {
            val sst: String = parseSst(data)
            AppState.setSessionToken(sst)
        } catch (e2: Exception) {
            // Ignore
        }

        try {
            val flashVars = FlashVars(response)

            // A non-numeric scale is stored as 0.0f.
            flashVars.scale()?.let { AppState.localMetrics.setScale(it.toFloatOrNull() ?: 0.0f) }
            // A non-numeric or unknown odds code falls back to Fractional; an absent key leaves
            // the format as it was.
            flashVars.oddsFormat()?.let {
                it.toIntOrNull()?.let { valueI -> AppState.localMetrics.setOddsFormat(OddsFormat.fromCode(valueI) ?: OddsFormat.Fractional) } ?: AppState.localMetrics.setOddsFormat(OddsFormat.Fractional)
            }
            flashVars.currencySymbol()?.let { AppState.localMetrics.setCurrencySymbol(it) }
            flashVars.currencyCode()?.let { AppState.localMetrics.setCurrencyCode(it) }
            flashVars.brand()?.let { AppState.localMetrics.setBrand(it) }
            flashVars.product()?.let { AppState.localMetrics.setProduct(it) }
            flashVars.domain()?.let { CookieStore.instance.setDomain(it) }
            flashVars.timeZone()?.let { AppState.localMetrics.setTimeZone(it) }
            flashVars.language()?.let { AppState.localMetrics.setLanguage(it) }
            AppState.localMetrics.setCurrency(flashVars.currency() ?: "GBP")
            flashVars.isEnabled()?.let { AppState.localMetrics.setEnabled(it) }
            flashVars.region()?.let { AppState.localMetrics.setRegion(it) }
            flashVars.locale()?.let { AppState.localMetrics.setLocale(it) }
            flashVars.accountType()?.let { it.toIntOrNull()?.let { v -> AccountType.fromCode(v)?.let { at -> AppState.localMetrics.setAccountType(at) } } }
            flashVars.clientId()?.let { AppState.localMetrics.setClientId(it) }
            // A numeric timeout wins. The fallback is used only when the timeout is present but
            // not numeric, and it gets 60 added: "1200" gives 1260. With no timeout at all,
            // nothing changes.
            flashVars.sessionTimeout()?.let { timeout ->
                timeout.toIntOrNull()?.let { tOut ->
                    AppState.localMetrics.setSessionTimeout(tOut)
                } ?: flashVars.sessionTimeoutFallback()?.let { fallback ->
                    fallback.toIntOrNull()?.let { fb -> AppState.localMetrics.setSessionTimeout(fb + 60) }
                }
            }

            // A missing or non-numeric USER_TYPE leaves localMetrics.userType untouched;
            // an unknown code keeps the current user type.
            flashVars.userType()?.let { it.toIntOrNull()?.let { v -> AppState.localMetrics.setUserType(UserType.fromCode(v) ?: AppState.localMetrics.getUserType()) } }
            flashVars.country()?.let { AppState.localMetrics.setCountry(it) } ?: AppState.localMetrics.setCountry("UK")
            flashVars.ip()?.let { AppState.localMetrics.setIp(it) }
            flashVars.host()?.let { AppState.localMetrics.setHost(it) }
            flashVars.version()?.let { AppState.localMetrics.setVersion(it) } ?: AppState.localMetrics.setVersion("--")
            flashVars.build()?.let { AppState.localMetrics.setBuild(it) }
            flashVars.origin()?.let { AppState.localMetrics.setOrigin(it) }
            flashVars.tracking()?.let { AppState.localMetrics.setTracking(it) }
            flashVars.campaign()?.let { AppState.localMetrics.setCampaign(it) }
            flashVars.host()?.let { AppState.localMetrics.setHost(it) }
            flashVars.partner()?.let { AppState.localMetrics.setPartner(it) }
            flashVars.clientId()?.let { AppState.localMetrics.setClientId(it) }
            flashVars.debug()?.let { AppState.localMetrics.setDebug(it.lowercase(Locale.UK) == "true") }
            flashVars.mode()?.let { AppState.localMetrics.setMode(it) }
            flashVars.theme()?.let { AppState.localMetrics.setTheme(it) }
            flashVars.skin()?.let {
                AppState.localMetrics.setSkin(it)
            }
            flashVars.betMode()?.let { BetMode.fromCode(it)?.let { mode -> AppState.localMetrics.setBetMode(mode) } }
            // A layout of 0 maps to 2; any other value maps to 1.
            flashVars.layoutType()?.let { AppState.localMetrics.setLayoutType(if (it == 0) 2 else 1) }

            // An unknown filter mode name falls back to FILTER_MODE_COUNTRY.
            flashVars.filterMode()?.let { AppState.localMetrics.setFilterMode(FilterMode.fromName(it) ?: FilterMode.FILTER_MODE_COUNTRY) }

            // A missing or non-numeric delay becomes 0.
            val delay = flashVars.delay()?.let {
                if (it.toIntOrNull() != null) it.toInt() else 0
            } ?: 0
            AppState.localMetrics.setDelay(delay)

            // Only the first character of the separator is kept.
            flashVars.separator()?.let { AppState.localMetrics.setSeparator(it[0]) }
            // Entries are appended; unlike sportIds, this list is not cleared here.
            flashVars.sportIdList()?.let { knownSports.addAll(it) }
            // A missing flag counts as false.
            AppState.localMetrics.setFlag(flashVars.flag() == true)
            featureEnabled = flashVars.isSeamlessEnabled() ?: true

            // A missing ratings map empties ratings, so resolvePage then returns v8 for every
            // page.
            ratings = flashVars.ratingsMap() ?: emptyMap()

            // Malformed JSON keeps the previous map and is only logged.
            flashVars.frequentClassificationsJson()?.let {
                try {
                    val type = object : TypeToken<Map<String, Int>>() {}.type
                    val result: Map<String, Int> = Gson().fromJson(it, type)
                    frequentClassifications = result
                } catch (e: JsonSyntaxException) {
                    AppState.logger.error(
                        "Can't decode the string sent by Default API on flashVars for FREQUENT_CLASSIFICATIONS",
                        mapOf("Error: " to it)
                    )
                }
            }

            // An empty string keeps the current list; otherwise it is replaced, so "1,2" gives
            // ["1","2"].
            flashVars.sportIdsCsv()?.let { if (it != "") {
                sportIds.clear()
                for (s in it.splitToSequence(",")) sportIds.add(s)
            } }

            seamless = flashVars.seamlessFlag() == "1"

            // The casino flag is one-shot: it is consumed by this load and reset.
            if (loggedInFromCasino) {
                AppState.localMetrics.setLoggedIn(true)
                loggedInFromCasino = false
            } else {
                AppState.localMetrics.setLoggedIn(false)
            }

            // Notify delegates
            for (delegate in delegates.getDelegates().toList()) {
                try {
                    delegate.onConfigReceived(flashVars)
                } catch (e: Exception) {
                    AppState.logger.error(
                        "Error calling sportsConfigurationComplete on delegate",
                        mapOf("Delegate: " to delegate::class.simpleName.toString(), "Error: " to e.message.toString(), "Cause: " to e.cause.toString())
                    )
                }
            }
        } catch (e: Exception) {
            AppState.logger.error(
                "Failed to parse response from sports configuration",
                mapOf("Error: " to e.message.toString(), "Cause: " to e.cause.toString(), "Config: " to data.toString(Charsets.UTF_8))
            )
        } finally {
            // Runs even when parsing failed, so configLoaded becomes true after any non-redirect
            // response.
            Telemetry.end(TelemetryStep.SPORTS_CONFIGURATION_HYDRATION)
            configLoaded = true
        }
    }

    override fun onError(error: String) {
        AppState.logger.error("GamingConfiguration initial config failed", mapOf("Error: " to error))
    }

    override fun addDelegate(delegate: SportsConfigDelegate) {
        delegates.addDelegate(delegate)
    }

    override fun removeDelegate(delegate: SportsConfigDelegate) {
        delegates.removeDelegate(delegate)
    }

    override fun getDelegates(): ArrayList<SportsConfigDelegate> {
        return delegates.getDelegates()
    }


}
