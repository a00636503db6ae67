package com.calbeza.gen6.data

import com.calbeza.gen6.util.UserDataSource
import com.calbeza.gen6.util.UserModel
import delegation.DelegateHolder
import delegation.DelegateList
import java.util.Currency
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The user and session as the site configuration and the login describe them (AppState.metrics).
 * UserListeners hear of login, name, country state and odds format changes;
 * UserSettingsObservers (the delegates) hear of the settings they cover. Listeners are only told
 * when a value really changes.
 */
class LocalMetrics : DelegateHolder<UserSettingsObserver> {

    private val delegates = DelegateList<UserSettingsObserver>()
    private val listeners = ArrayList<UserListener>()

    val sportsConfiguration = SportsConfiguration()

    /**
     * The members notifications still to be shown, in order: next() drops the one just shown.
     */
    val userNotifications = ArrayDeque<String>()

    var isLoggedIn: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            for (listener in ArrayList(listeners)) listener.onLoginStateChanged(this, value)
        }

    var userName: String = ""
        set(value) {
            if (field == value) return
            field = value
            for (listener in ArrayList(listeners)) listener.onUserNameChanged(this, value)
        }

    var accountName: String = ""

    var oddsFormat: OddsFormat = OddsFormat.Fractional
        set(value) {
            if (field == value) return
            field = value
            for (listener in ArrayList(listeners)) listener.onOddsFormatChanged(this, value)
            for (delegate in ArrayList(getDelegates())) delegate.setDisplayMode(this, value)
        }

    // country group (cgid), country (ctid) and country state (csid) the pull data is filtered by
    var countryGroupId: String = ""
    var countryId: String = ""
    var countryStateId: String = ""
        set(value) {
            if (field == value) return
            field = value
            for (listener in ArrayList(listeners)) listener.onCountryStateChanged(this, value)
        }
    var filterMode: FilterMode? = null
    var isFilterEnabled: Boolean = false

    var countryCode: String = ""
        set(value) {
            if (field == value) return
            field = value
            for (delegate in ArrayList(getDelegates())) delegate.setCountry(this, value)
        }
    var region: String = ""
        set(value) {
            if (field == value) return
            field = value
            for (delegate in ArrayList(getDelegates())) delegate.setRegion(this, value)
        }
    var locale: String = ""
        set(value) {
            if (field == value) return
            field = value
            for (delegate in ArrayList(getDelegates())) delegate.setLocale(this, value)
        }
    var currency: String = ""
        set(value) {
            if (field == value) return
            field = value
            for (delegate in ArrayList(getDelegates())) delegate.setCurrency(this, value)
        }
    var sessionTimeout: Int = 0
        set(value) {
            if (field == value) return
            field = value
            for (delegate in ArrayList(getDelegates())) delegate.setTimeout(this, value)
        }

    var languageId: String = ""
    var brandLanguageId: String = ""
    /**
     * The user's offset from UTC in hours as the site configuration gives it, e.g. "0" or "-5".
     */
    var timeZone: String = ""
    var productId: String = ""
    var platformId: String = ""
    var membersPlatform: String = ""
    var loginType: String = ""
    var userType: UserType? = null
    var promotionFilter: Int = 0
    var accountType: AccountType? = null
    var betMode: BetMode? = null

    var scale: Float = 0f
    var currencySymbol: String = ""
    var currencyCode: String = ""
        set(value) {
            field = value
            userModel?.currencyCode = value.ifEmpty { null }
        }
    var brand: String = ""
    var product: String = ""
    var clientId: String = ""
    var ip: String = ""
    var host: String = ""
    var version: String = ""
    var build: String = ""
    var origin: String = ""
    var tracking: String = ""
    var campaign: String = ""
    var partner: String = ""
    var debug: Boolean = false
    var mode: String = ""
    var theme: String = ""
    var skin: String = ""
    var layoutType: Int = 0
    var delay: Int = 0
    var separator: Char = ','
    var flag: Boolean = false

    var loginPopupPending: Boolean = false
    var cookiesTransferred: Boolean = false

    val sessionState = SessionState()

    /**
     * The user's balance and currency, from the source setDataSource gives; null until then.
     */
    var userModel: UserModel? = null
        private set

    fun setDataSource(source: UserDataSource) {
        userModel = source.model
        source.model.currencyCode = currencyCode.ifEmpty { null }
    }

    /**
     * The user's currency, or null while its code is unknown or not an ISO code.
     */
    fun currencyInfo(): Currency? = try {
        if (currencyCode.isEmpty()) null else Currency.getInstance(currencyCode)
    } catch (e: IllegalArgumentException) {
        null
    }

    fun hasCurrencySymbol(): Boolean = currencySymbol.isNotEmpty()

    private val userOffsetMinutes: Int?
        get() = timeZone.trim().toFloatOrNull()?.let { (it * 60).roundToInt() }

    /**
     * How far the user's time zone is ahead of the device's, in minutes: a time shifted by it and
     * shown in the device's zone reads as the user's local time. 0 while the user's zone is unknown.
     */
    val offsetMinutes: Int
        get() {
            val user = userOffsetMinutes ?: return 0
            return user - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
        }

    /**
     * The user's time zone as shown beside times, e.g. "GMT" or "GMT-5"; empty while unknown.
     */
    val timeZoneLabel: String
        get() {
            val minutes = userOffsetMinutes ?: return ""
            if (minutes == 0) return "GMT"
            val sign = if (minutes < 0) "-" else "+"
            val hours = abs(minutes) / 60
            val rest = abs(minutes) % 60
            return if (rest == 0) "GMT$sign$hours" else "GMT$sign$hours:" + rest.toString().padStart(2, '0')
        }

    /**
     * The login preferences are not loaded while the site answers "pageblocked".
     */
    fun isPreferenceLoadBlocked(): Boolean = SportsConfiguration.pageBlocked

    /**
     * The auth methods are cached per country code, so loading them waits until the country is
     * known.
     */
    fun isPreferenceLoadDeferred(): Boolean = countryCode.isEmpty()

    /**
     * A listener already added is not added twice.
     */
    fun addListener(listener: UserListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: UserListener) {
        listeners.remove(listener)
    }

    override fun getDelegates(): ArrayList<UserSettingsObserver> = delegates.getDelegates()
}
