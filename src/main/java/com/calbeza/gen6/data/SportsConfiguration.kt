/*
 * Loads the sports configuration, copies its flash-var values into AppState and the shared
 * companion fields, then notifies the registered delegates. reload tells delegates a reload is
 * starting and asks httpClient to reload the SST, with this object as the listener. It also
 * requests gaming-configuration on the IO dispatcher, where a "pageblocked" body sets pageBlocked.
 * The response reaches onData: a "redirectto:" marker moves cookies to the new host, switches the
 * domain and calls reload again. Any other response is parsed, applied, used to rebuild the push
 * connections and passed to delegates. The companion fields are shared by every instance.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.cookies.CookieUtils
import com.calbeza.gen6.cookies.cookieDomain
import com.calbeza.gen6.net.ConnectionDetails
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.net.DataListener
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import delegation.DelegateHolder
import delegation.DelegateList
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

    companion object {
        enum class PageType { v8, v8_5, v9 }

        /**
         * Set to true only by the gaming-configuration callback in reload; nothing in this class
         * sets it back to false.
         */
        var pageBlocked = false

        /**
         * Taken from isSeamlessEnabled on each parsed configuration; defaults to true when the
         * value is absent.
         */
        var featureEnabled: Boolean = true

        var firstLoad: Boolean = true

        /**
         * Each parsed configuration appends its sport id list here, and nothing in this class
         * clears it.
         */
        val knownSports = ArrayList<String>()

        /**
         * Replaced as a whole only when a non-empty CSV arrives; a missing or empty CSV keeps the
         * previous ids.
         */
        var sportIds = ArrayList<String>()

        /**
         * Replaced only when the Gson decode succeeds; on a syntax error the previous map stays.
         */
        var frequentClassifications: Map<String, Int> = mutableMapOf()

        /**
         * Reassigned on every parsed configuration, so a missing ratings map resets it to empty
         * and resolvePage then answers v8 for every page.
         */
        var ratings: Map<String, Int> = emptyMap()

        /**
         * The checks run in order: empty ratings gives v8, and a "G" rating of 1 gives v9 for
         * every page. Otherwise the page key is looked up case-insensitively, e.g. ratings
         * {"Home": 1} with page "#home" strips the '#', matches "Home" and gives v8_5. A value of
         * 2 gives v9, and no match or any other value gives v8. first() throws on an empty page
         * string once the lookup is reached.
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
    /**
     * Set by reload and used by the next parsed configuration: when true, the user is marked
     * logged in and the flag is cleared; otherwise isLoggedIn is set to false.
     */
    private var loggedInFromCasino = false
    /**
     * True only when seamlessFlag is exactly "1"; recomputed on every parsed configuration.
     */
    private var seamless = false

    // Not read anywhere in this class.
    private var reloadPending = false
    /**
     * One lazily created client serves both the SST reload and the gaming-configuration request.
     */
    private val httpClient by lazy { HttpClient() }

    fun isSeamless(): Boolean = seamless

    fun isConfigLoaded(): Boolean = configLoaded

    /**
     * onData sets the flag back to true after any response that is not a redirect.
     */
    fun setConfigLoaded(loaded: Boolean) {
        configLoaded = loaded
    }

    /**
     * Reads ns_weblib_util.WebsiteConfig.SST and throws JSONException if the body is not JSON or
     * any level is missing; onData ignores that and keeps the previous session token.
     */
    @Throws(JSONException::class)
    private fun parseSst(bytes: ByteArray): String {
        val json = JSONObject(bytes.toString(Charsets.UTF_8))
        return json.getJSONObject("ns_weblib_util")
            .getJSONObject("WebsiteConfig")
            .getString("SST")
    }

    fun reload(loggedInFromCasino: Boolean = false) {
        // Delegates get onReload before any request starts.
        for (delegate in delegates.getDelegates()) delegate.onReload()
        this.loggedInFromCasino = loggedInFromCasino
        httpClient.reloadSst(this)

        // The domain is stored before the requests, so the reload started by a redirect stores the
        // new host.
        PreferenceStore.putString(PreferenceKey.LAST_DOMAIN, AppState.config.domain.toString())

        // A fresh scope is created on each call, and this request runs independently of reloadSst.
        CoroutineScope(Dispatchers.IO).launch {
            val url = "${AppState.config.domain}/defaultapi/gaming-configuration"
            httpClient.request(url, HttpClient.RequestOptions())
            httpClient.onResponse { err, bytes, headers ->
                val response = bytes?.toString(Charsets.UTF_8)
                // Only bodies containing "pageblocked" are acted on here; every other response is
                // ignored by this handler.
                if (response != null && response.contains("pageblocked")) {
                    pageBlocked = true
                    // Each delegate receives a FlashVars built from an empty string; a delegate
                    // that throws is logged and the loop goes on.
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
            // parts[1] is the text after the first marker, up to any second marker; the redirect
            // branch runs outside the try, so a malformed URL throws out of onData.
            val parts = response.split("redirectto:")
            val newURL = URL(parts[1])
            val oldCookies = CookieStore.instance.getCookies()
            val newHost = URL(newURL.toHostWithScheme())
            // Every current cookie is copied for the new host before the domain switch, so the
            // reload carries the same cookies.
            for (cookie in oldCookies) {
                val newCookie = CookieUtils.copyFor(cookie, newHost) as HttpCookie
                CookieStore.instance.add(newCookie)
            }
            // Hosts that share a cookie domain share the copies just made, so those stay.
            if (cookieDomain(AppState.config.domain.host) != cookieDomain(newHost.host)) CookieStore.instance.clear(AppState.config.domain)
            // The domain changes before reload, so the new requests go to the new host; the return
            // skips parsing and the finally block.
            AppState.config.domain = newHost
            reload(loggedInFromCasino)
            return
        }

        // The SST read is independent of the flash-var parsing; if it fails, the earlier token
        // stays.
        try {
            val sst: String = parseSst(data)
            AppState.sessionToken = sst
        } catch (e2: Exception) {
            // Ignore
        }

        try {
            // Every step below is inside one try, so an exception stops the remaining fields and
            // skips the delegate notification.
            val flashVars = FlashVars(response)

            // A non-numeric scale is stored as 0.0f.
            flashVars.scale()?.let { AppState.metrics.scale = it.toFloatOrNull() ?: 0.0f }
            flashVars.oddsFormat()?.let {
                // A non-numeric or unknown code falls back to Fractional; an absent value leaves
                // the format unchanged.
                it.toIntOrNull()?.let { valueI -> AppState.metrics.oddsFormat = OddsFormat.fromCode(valueI) ?: OddsFormat.Fractional } ?: run { AppState.metrics.oddsFormat = OddsFormat.Fractional }
            }
            flashVars.currencySymbol()?.let { AppState.metrics.currencySymbol = it }
            flashVars.currencyCode()?.let { AppState.metrics.currencyCode = it }
            flashVars.brand()?.let { AppState.metrics.brand = it }
            flashVars.product()?.let { AppState.metrics.product = it }
            flashVars.domain()?.let { CookieStore.instance.setDomain(it) }
            flashVars.timeZone()?.let { AppState.metrics.timeZone = it }
            flashVars.language()?.let { AppState.metrics.languageId = it }
            // Always written, with "GBP" when the currency is missing.
            AppState.metrics.currency = flashVars.currency() ?: "GBP"
            flashVars.isEnabled()?.let { AppState.metrics.isFilterEnabled = it }
            flashVars.region()?.let { AppState.metrics.region = it }
            flashVars.locale()?.let { AppState.metrics.locale = it }
            // Written only for a numeric, known code; otherwise the account type is unchanged.
            flashVars.accountType()?.let { it.toIntOrNull()?.let { v -> AccountType.fromCode(v)?.let { at -> AppState.metrics.accountType = at } } }
            flashVars.clientId()?.let { AppState.metrics.clientId = it }
            // A numeric timeout is used as is; a non-numeric one falls back to the fallback value
            // plus 60, e.g. "1800" gives 1860. A missing timeout leaves the fallback unread.
            flashVars.sessionTimeout()?.let { timeout ->
                timeout.toIntOrNull()?.let { tOut ->
                    AppState.metrics.sessionTimeout = tOut
                } ?: flashVars.sessionTimeoutFallback()?.let { fallback ->
                    fallback.toIntOrNull()?.let { fb -> AppState.metrics.sessionTimeout = fb + 60 }
                }
            }

            // A missing or non-numeric USER_TYPE leaves localMetrics.userType untouched;
            // an unknown code keeps the current user type.
            flashVars.userType()?.let { it.toIntOrNull()?.let { v -> AppState.metrics.userType = UserType.fromCode(v) ?: AppState.metrics.userType } }
            // A missing country becomes "UK", and a missing version below becomes "--".
            flashVars.country()?.let { AppState.metrics.countryCode = it } ?: run { AppState.metrics.countryCode = "UK" }
            flashVars.ip()?.let { AppState.metrics.ip = it }
            flashVars.host()?.let { AppState.metrics.host = it }
            flashVars.version()?.let { AppState.metrics.version = it } ?: run { AppState.metrics.version = "--" }
            flashVars.build()?.let { AppState.metrics.build = it }
            flashVars.origin()?.let { AppState.metrics.origin = it }
            flashVars.tracking()?.let { AppState.metrics.tracking = it }
            flashVars.campaign()?.let { AppState.metrics.campaign = it }
            flashVars.host()?.let { AppState.metrics.host = it }
            flashVars.partner()?.let { AppState.metrics.partner = it }
            flashVars.clientId()?.let { AppState.metrics.clientId = it }
            // Compared after lowercasing, so "TRUE" gives true while "1" gives false.
            flashVars.debug()?.let { AppState.metrics.debug = it.lowercase(Locale.UK) == "true" }
            flashVars.mode()?.let { AppState.metrics.mode = it }
            flashVars.theme()?.let { AppState.metrics.theme = it }
            flashVars.skin()?.let {
                AppState.metrics.skin = it
            }
            flashVars.betMode()?.let { BetMode.fromCode(it)?.let { mode -> AppState.metrics.betMode = mode } }
            // A layout type of 0 maps to 2; any other value maps to 1.
            flashVars.layoutType()?.let { AppState.metrics.layoutType = if (it == 0) 2 else 1 }

            // An unknown filter code falls back to FILTER_MODE_COUNTRY.
            flashVars.filterMode()?.let { AppState.metrics.filterMode = FilterMode.fromCode(it) ?: FilterMode.FILTER_MODE_COUNTRY }

            // A missing or non-numeric delay becomes 0, and the delay is always written.
            val delay = flashVars.delay()?.let {
                if (it.toIntOrNull() != null) it.toInt() else 0
            } ?: 0
            AppState.metrics.delay = delay

            // Only the first character is kept; an empty string throws here, and the outer catch
            // ends the pass.
            flashVars.separator()?.let { AppState.metrics.separator = it[0] }
            flashVars.sportIdList()?.let { knownSports.addAll(it) }
            // Only an explicit true sets the flag; null and false both clear it.
            AppState.metrics.flag = flashVars.flag() == true
            featureEnabled = flashVars.isSeamlessEnabled() ?: true

            ratings = flashVars.ratingsMap() ?: emptyMap()

            flashVars.frequentClassificationsJson()?.let {
                try {
                    // The TypeToken keeps the generic Map<String, Int> type for Gson to decode
                    // into.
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

            // splitToSequence keeps empty pieces and spaces, e.g. "1,,2" gives "1", "", "2".
            flashVars.sportIdsCsv()?.let { if (it != "") {
                sportIds.clear()
                for (s in it.splitToSequence(",")) sportIds.add(s)
            } }

            seamless = flashVars.seamlessFlag() == "1"

            // The push streams read their routes when they connect, so they connect again on the
            // routes (and session) of this configuration.
            flashVars.pushRoutes()?.let { AppState.config.connectionDetails = ConnectionDetails.fromRoutes(it) }
            flashVars.privatePushRoutes()?.let { AppState.config.privateConnectionDetails = ConnectionDetails.fromRoutes(it) }
            // Both reconnects run on every parsed configuration, even when no routes were sent.
            AppState.dataProcessor.reconnect()
            AppState.sessionRouter.reconnect()

            if (loggedInFromCasino) {
                AppState.metrics.isLoggedIn = true
                loggedInFromCasino = false
            } else {
                AppState.metrics.isLoggedIn = false
            }

            // Notify delegates
            for (delegate in delegates.getDelegates().toList()) {
                // The delegates are iterated over a copy; one delegate's exception is logged, and
                // the others are still notified.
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
            // The log includes the full raw response text.
            AppState.logger.error(
                "Failed to parse response from sports configuration",
                mapOf("Error: " to e.message.toString(), "Cause: " to e.cause.toString(), "Config: " to data.toString(Charsets.UTF_8))
            )
        } finally {
            // Runs on success and on parse failure alike, but not for the redirect branch, which
            // returns before the try.
            Telemetry.end(TelemetryStep.SPORTS_CONFIGURATION_HYDRATION)
            configLoaded = true
        }
    }

    /**
     * Only logs the error; configLoaded is not changed and no delegate is notified.
     */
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
