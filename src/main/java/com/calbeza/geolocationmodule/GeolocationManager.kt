/*
 * Works out which server domain the app should use from the device's country and region, and
 * reports permission outcomes, domain changes and restrictions to registered LocationDelegate
 * objects. The single instance starts tracking by asking for location permission and picking a
 * fused or platform provider. Each location result stores country and state codes and fetches a
 * URL config JSON, from a saved default domain or a fixed CDN address, falling back to bundled
 * bytes. handleAppConfig picks a domain by state, then by country rules, then by the response
 * default. Domain updates go into AppState.config, and delegate notification waits for
 * onConfigReceived while the sports configuration is not loaded.
 */
package com.calbeza.geolocationmodule

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.FlashVars
import com.calbeza.gen6.data.SportsConfigDelegate
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.util.ErrorCode
import com.calbeza.gen6.util.ErrorTracker
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.gen6.util.TrackingCategory
import com.calbeza.sportsbook.ActivityCallbacks
import com.calbeza.sportsbook.App
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.PermissionType
import com.calbeza.sportsbook.locale.geolocationmodule.GeolocationModuleLocale
import com.calbeza.sportsbook.locale.startupmodule.StartupModuleLocale
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import delegation.DelegateHolder
import delegation.DelegateList
import java.net.URI
import java.util.Locale

/**
 * The private constructor leaves the companion's instance as the only object, so every field below
 * is shared by the provider callbacks, the sports config callback and the HTTP handlers.
 */
class GeolocationManager private constructor() : SportsConfigDelegate,
    LocationListener,
    DelegateHolder<LocationDelegate> {

    /**
     * Empty until handleAppConfig finds a page for the resolved country or setPage is called.
     */
    private var page: String = ""
    /**
     * Set to the country code used by the most recent handleAppConfig call, before any branch
     * runs.
     */
    private var previousCountryCode: String = ""
    /**
     * Uppercased, from the telephony network country or a location result; once it is non-empty,
     * startLocationTracking skips the providers and fetches the config directly.
     */
    private var countryCode: String = ""
    /**
     * Uppercased region of the last location result, used as the key into the response's states
     * map; empty means no state is known.
     */
    private var stateCode: String = ""

    private val delegates = DelegateList<LocationDelegate>()

    /**
     * Filled by applyContactInformation; while empty, the companion's supportPhone and
     * supportEmail return their fixed fallbacks.
     */
    private var contactNumber: String = ""
    private var contactEmail: String = ""

    /**
     * Last location result; isWithinMonitoredArea and the domain log read its coordinates.
     */
    var location: LocationResult?  = null
        private set
    /**
     * Keeps startLocationTracking from starting a second provider; cleared on a result, an error
     * or a failure, but not on a pause.
     */
    private var locating:  Boolean         = false
    private var paused: Boolean            = false

    /**
     * Set when applyDomain cannot notify delegates yet; onConfigReceived consumes it once.
     */
    private var pendingRefresh: Boolean    = false
    /**
     * Limits the FailedGPS report in onLocationResult to once for the life of the instance.
     */
    private var gpsFailureReported: Boolean = false

    private val requestClient by lazy { createRequestClient() }

    /// Region from the last location result as reported, or empty if unknown.
    var locality: String = ""
        private set

    companion object {
        private val instance = GeolocationManager()

        /**
         * Entry point: registers with the sports configuration and starts config or location
         * lookup.
         */
        fun init(context: Context) { instance.startLocationTracking(context) }

        fun getInstance(): GeolocationManager = instance

        val countryCode: String get() = instance.getCountryCode()
        val stateCode: String get() = instance.getStateCode()
        val locality: String get() = instance.locality

        fun hasCountryCode(): Boolean = instance.getCountryCode().isNotEmpty()

        fun addDelegate(delegate: LocationDelegate) { instance.addDelegate(delegate) }
        fun registerDelegate(delegate: LocationDelegate) { instance.registerDelegate(delegate) }

        fun refreshCountry(context: Context) { instance.detectCountry(context) }

        val supportEmail: String
            get() = instance.contactEmail.takeIf { it.isNotEmpty() }
                ?: "support@customer-care.example"

        val supportPhone: String
            get() = instance.contactNumber.takeIf { it.isNotEmpty() }
                ?: "1-800-555-0100"

        fun notifyLocationError() { instance.notifyLocationError() }
        fun notifyLocationFailed() { instance.notifyLocationFailed() }

        /**
         * True only when both location permissions are granted and the location mode is not off; a
         * missing setting prints the stack trace and yields false.
         */
        fun isLocationEnabled(context: Context): Boolean {
            val fineLocation = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            val coarseLocation = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )

            try {
                val locationMode = Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                )
                return fineLocation == PackageManager.PERMISSION_GRANTED
                        && coarseLocation == PackageManager.PERMISSION_GRANTED
                        && locationMode != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
            return false
        }

    }

    /**
     * Returns true when coarse permission is granted and either isCasinoUs() is false or fine
     * permission is also granted. Otherwise it starts a permission request and returns false, so
     * the caller stops; the request's result resumes the flow through onLocationPermissionResult.
     */
    private fun checkLocationPermission(context: Context): Boolean {
        val mLocationPermissionState = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val fineLocationPermissionState = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        )

        if (mLocationPermissionState == PackageManager.PERMISSION_GRANTED && !isCasinoUs()){
            return true
        }else if (mLocationPermissionState == PackageManager.PERMISSION_GRANTED && fineLocationPermissionState == PackageManager.PERMISSION_GRANTED) {
            return true
        } else {
            AppDelegate.requestPermission(context, PermissionType.GEOLOCATION) { results ->
                onLocationPermissionResult(context, results)
            }
            return false
        }
    }

    /**
     * Fewer than two results end here with no delegate told anything; index 0 is read as
     * mLocationAllowed and index 1 as the fine grant.
     */
    private fun onLocationPermissionResult(context: Context, grantResults: IntArray) {
        if (grantResults.size < 2) return
        val mLocationAllowed = grantResults[0] == PackageManager.PERMISSION_GRANTED
        val fineLocationAllowed = grantResults[1] == PackageManager.PERMISSION_GRANTED
        
        if (mLocationAllowed && (!isCasinoUs() || fineLocationAllowed)) {
            // the grant goes on into the tracking that asked for it (or starts it after a refresh),
            // before a delegate's refresh can set the network's country (known codes skip tracking)
            startLocationTracking(context)
            delegates.getDelegates().forEach { it.onPermissionGranted() }
        } else if (!mLocationAllowed && !fineLocationAllowed) {
            delegates.getDelegates().forEach { it.onDataRefresh() }
        } else {
            AppState.dispatcher.post {
                onPermissionGranted(context)
            }
        }
    }

    /**
     * Asks for the permission again rather than acting on a grant.
     */
    private fun onPermissionGranted(context: Context) {
        requestLocationPermission(context)
    }

    /**
     * False without a location or without coordinates; otherwise true when the point lies strictly
     * inside any of the three boxes, so a latitude equal to a box's north edge counts as outside
     * that box.
     */
    private val isWithinMonitoredArea: Boolean
        get() {
            val loc = location ?: return false
            val lat = loc.latitude
            val lng = loc.longitude
            if (lat == null || lng == null) return false

            val boxD = BoundingBoxD()
            val boxE = BoundingBoxE()
            val boxC = BoundingBoxC()

            return (lat < boxD.north && lat > boxD.south && lng < boxD.east && lng > boxD.west) ||
                    (lat < boxE.north && lat > boxE.south && lng < boxE.east && lng > boxE.west) ||
                    (lat < boxC.north && lat > boxC.south && lng < boxC.east && lng > boxC.west)
        }

    private fun isCasinoUs(): Boolean {
        return listOf("casinoRow","casinoUs","casinoBr").any { "casinoUs".contains(it) }
    }

    private fun createRequestClient(): HttpClient = HttpClient()

    private fun applyResolvedLocation(locationResult: LocationResult) {
        for (delegate in delegates.getDelegates()) {
            delegate.onDomainChanged()
            delegate.onDomainResolved()
        }
        countryCode = locationResult.countryCode()
        stateCode = locationResult.region() ?: ""
    }
    
    private fun applyDomain(domain: String, forceFlag: Boolean) {
        val uri = Uri.parse(domain)

        AppState.logger.info("Received geolocation", mapOf(
            "Domain: " to domain,
            "Country Code: " to countryCode,
            "Latitude: " to location?.latitude.toString(),
            "Longitude: " to location?.longitude.toString(),
            ))

        var shouldUpdateDomain = false
        val domainURL = URI("${uri}/${AppState.config.domain.path}/").normalize().toURL()
        // The current domain with a trailing slash; it becomes the new URL only when the switch
        // below is applied.
        var updateValReplace = URI("${AppState.config.domain}/").normalize().toString()
        if(domainURL.toString() != updateValReplace) {
            // A different URL is adopted only if GeolocationModuleLocale.handleDomainChange
            // accepts it or the response forces it.
            if(GeolocationModuleLocale.handleDomainChange(domainURL) || forceFlag) {
                shouldUpdateDomain = true
                AppState.config.domain = domainURL
                updateValReplace = domainURL.toString()
            }
        }

        // Delegates are told now if the sports configuration is loaded or the kept domain contains
        // the received one; onDomainChanged is added only when the domain actually switched.
        if(AppState.metrics.sportsConfiguration.isConfigLoaded() || updateValReplace.contains(uri.toString())) {
            // notify delegates from the last to the first
            for (i in (delegates.getDelegates().size - 1) downTo 0 step 1) {
                if (shouldUpdateDomain) {
                    delegates.getDelegates()[i].onDomainChanged()
                }
                delegates.getDelegates()[i].onDomainResolved()
            }
        } else {
            // onDomainResolved is not sent later; onConfigReceived only posts onDomainChanged.
            pendingRefresh = true
        }
    }

    /**
     * A state URL wins outright. For example, stateCode "XX" with states["XX"].url set goes to
     * applyDomain and returns before any country restriction is checked; only then are the country
     * rules tried in the order below.
     */
    private fun handleAppConfig(response: AppConfigResponse, json: String) {
        // Set contact information from the response
        applyContactInformation(response)

        val resolvedCountryCode = getCountryCode()

        previousCountryCode = resolvedCountryCode
        // The page is recorded even when a state URL decides the domain below.
        val page = response.countries?.get(resolvedCountryCode)?.page
        if(page != null) {
            this.page = page
        }

        val stateCode = getStateCode()
        val url = response.states?.get(stateCode)?.url
        if(url != null) {
            // A missing force field counts as false.
            val forceFlag = response.force ?: false
            applyDomain(url, forceFlag)
            return
        }

        if (response.countries != null) {
            val codeMatch = response.countries?.get(resolvedCountryCode)

            AppState.logger.info("Checking country restrictions", mapOf(
                "resolvedCountryCode: " to resolvedCountryCode,
                "restricted_playstore: " to codeMatch?.restricted_playstore.toString(),
                "restricted: " to codeMatch?.restricted.toString(),
            ))

            // First: restricted on the Play Store build, notify delegates of the restriction.
            if (codeMatch?.restricted_playstore == true && App.isInstalledFromPlayStore()) {
                // Restriction is sent from the last registered delegate to the first, and no
                // domain is applied.
                for (i in (delegates.getDelegates().size - 1) downTo 0 step 1) {
                    delegates.getDelegates()[i].onLocationRestricted()
                }
            }
            // Second: If it is not restricted on playstore, but has URL, direct to URL
            else if (codeMatch?.url != null) {
                val forceFlag = response.force ?: false
                applyDomain(codeMatch.url ?: "", forceFlag)
            }
            // Third: restricted country.
            else if (codeMatch?.restricted == true) {
                // Outside the monitored areas, notify delegates of the restriction.
                if(!isWithinMonitoredArea) {
                    for (i in (delegates.getDelegates().size - 1) downTo 0 step 1) {
                        delegates.getDelegates()[i].onLocationRestricted()
                    }
                } else {
                    // Inside a monitored area, use the default domain.
                    handleMissingDefault(response, json)
                }
            }
            // Fourth: otherwise use the default domain.
            else {
                handleMissingDefault(response, json)
            }
        } else{
            handleMissingDefault(response, json)
        }
    }
    
    /**
     * With no default the whole JSON is logged and no delegate is notified, so anything waiting on
     * a domain hears nothing from this call.
     */
    private fun handleMissingDefault(response: AppConfigResponse, json: String) {
        val default = response.default
        if (!default.isNullOrEmpty()) {
            applyDomain(default, false)
        } else {
            AppState.logger.error("Could not decode AppConfigResponse", mapOf(
                "Data: " to json,
             ))
        }
    }

    private fun requestLocationPermission(context: Context) {
        AppDelegate.requestPermission(context, PermissionType.GEOLOCATION, ::onPermissionsChecked)
    }

    /**
     * Unlike onLocationPermissionResult, this never starts tracking; both grants yield
     * onPermissionGranted, anything else onStartLoading.
     */
    private fun onPermissionsChecked(grantResults: IntArray) {
        if (grantResults.size < 2) return
        val mLocationAllowed = grantResults[0] == PackageManager.PERMISSION_GRANTED
        val fineLocationAllowed = grantResults[1] == PackageManager.PERMISSION_GRANTED
        
        if (mLocationAllowed && fineLocationAllowed) {
            delegates.getDelegates().forEach { it.onPermissionGranted() }
        } else {
            delegates.getDelegates().forEach { it.onStartLoading() }
        }
    }

    private fun fetchAppConfig(defaultUrlOverride: String? = null) {
        var clientId = "gam-us"
        var clientVersion = "1"

        // Check if we're using a stored default domain (from an earlier response); where one is
        // stored it is asked first, and the fixed CDN address only while none is stored
        val storedDefault = defaultUrlOverride ?: PreferenceStore.getString(PreferenceKey.APP_CONFIG_DEFAULT_DOMAIN)
        // An override from the retry path counts as a stored default, so a failed retry goes
        // straight to the bundled config.
        val isFromStoredDefault = !storedDefault.isNullOrEmpty()

        val defaultUrl = if (isFromStoredDefault) {
            // {storedDefaultDomain}appconfigapi/gam-us/android/1/urlconfig/
            "${storedDefault}appconfigapi/$clientId/android/$clientVersion/urlconfig/"
        } else {
            // First request
            "https://www.config-cdn.example/appconfigapi/$clientId/android/$clientVersion/urlconfig/"
        }

        // Only the part of the build string before the first hyphen is sent.
        val url = defaultUrl + "?v=" + "4.0.0.62-us".split("-")[0]

        val client = HttpClient()
        val options = HttpClient.RequestOptions().apply {
            method = HttpClient.Method.GET
        }
        client.request(url, options)
        client.onSuccess { data ->
            val json = String(data, Charsets.UTF_8)
            val resp = parseAppConfig(json)

            if (resp != null) {
                // Store the default domain if present in the response
                val defaultDomain = resp.default
                // Saving the default makes later calls ask that domain first instead of the CDN
                // address.
                if (!defaultDomain.isNullOrEmpty()) {
                    PreferenceStore.putString(
                        PreferenceKey.APP_CONFIG_DEFAULT_DOMAIN,
                        defaultDomain
                    )
                }
                handleAppConfig(resp, json)
                return@onSuccess
            }

            // A body that parses to null falls back to the bundled config.
            loadCachedConfig()
        }
        client.onError { errorMessage ->
            if (isFromStoredDefault) {
                ErrorTracker.reportError(ErrorCode.AppConfigApiRequestError)
                AppState.logger.error("Second AppConfigApi request failed", mapOf(
                    "Url: " to url,
                    "Error: " to errorMessage
                ))
                loadCachedConfig()
            } else {
                ErrorTracker.reportError(ErrorCode.AppConfigApiRequestError)
                AppState.logger.error("First AppConfigApi request failed", mapOf(
                    "Url: " to url,
                    "Error: " to errorMessage
                ))
                // First request failed: check if we have a stored default domain
                val storedDefaultDomain = PreferenceStore.getString(
                    PreferenceKey.APP_CONFIG_DEFAULT_DOMAIN
                )
                if (!storedDefaultDomain.isNullOrEmpty()) {
                    // Use the stored default domain for a second request
                    fetchAppConfig(defaultUrlOverride = storedDefaultDomain)
                } else {
                    // No stored domain, load the bundled config
                    loadCachedConfig()
                }
            }
        }
    }

    /**
     * Any parse exception is logged with the raw response and turned into null, which callers
     * treat as a bad response.
     */
    private fun parseAppConfig(json: String): AppConfigResponse? {
        val type = object : TypeToken<AppConfigResponse>() {}.type
        return try {
            Gson().fromJson<AppConfigResponse>(json, type)
        } catch (e: Exception) {
            AppState.logger.error("Could not decode AppConfig API response", mapOf(
                "Response: " to json,
                "Error: " to e.message.toString()))
            null
        }
    }
    
    /**
     * Returns without change when the response has no contact section, keeping earlier values.
     */
    private fun applyContactInformation(response: AppConfigResponse) {
        if (response.contactInformation == null) return
        
        // Map the system language to Android qualifiers
        val systemLanguage = java.util.Locale.getDefault().language
        // Chinese is split by script tag: a language tag containing "Hant" maps to zh-rTW, any
        // other zh tag to zh-rCN; other languages pass through as the bare language code.
        val languageCode = when (systemLanguage) {
            "zh" -> {
                // For Chinese, check if it's Traditional or Simplified
                val fullLocale = java.util.Locale.getDefault().toLanguageTag()
                if (fullLocale.contains("Hant")) "zh-rTW" else "zh-rCN"
            }
            else -> systemLanguage
        }
        
        // 1. Try current country code first
        // 2. Fall back to default if no matching items found
        var filteredItems = response.contactInformation?.get(
            StartupModuleLocale.currentCountry().uppercase()
        )
        
        if (filteredItems.isNullOrEmpty()) {
            filteredItems = response.contactInformation?.get("default")
        }
        
        // An empty or missing list for both keys leaves the previous contact values.
        if (filteredItems.isNullOrEmpty()) return
        
        // First, set default contact info from the first entry
        val firstDetails = filteredItems[0]?.details
        // The first entry sets defaults; each later entry whose languageCode matches overwrites
        // them, so the last match wins. A matching entry without details clears both values, which
        // brings back the companion's fallbacks.
        if (firstDetails != null) {
            contactNumber = firstDetails.number ?: ""
            contactEmail = firstDetails.email ?: ""
        }
        
        // Then, override with language-specific entries
        filteredItems.forEach { item ->
            if (item.languageCode == languageCode) {
                contactNumber = item.details?.number ?: ""
                contactEmail = item.details?.email ?: ""
            }
        }
    }

    private fun notifyDelegateRefresh(delegate: LocationDelegate) {
        delegate.onDomainChanged()
    }

    /**
     * The bundled bytes go through the same handling as a network response; if they fail to parse,
     * nothing further happens.
     */
    private fun loadCachedConfig() {
        val data = StartupModuleLocale.defaultConfigBytes()
        val json = String(data, Charsets.UTF_8)
        val resp = parseAppConfig(json)
        if (resp != null) {
            handleAppConfig(resp, json)
            return
        }
    }

    /**
     * A "CN" network country tells every delegate, last to first, that the country is unavailable
     * and stops. Otherwise the permission check may pause the flow for a request. After that,
     * countryCode is overwritten with the network country even when it is empty, and an earlier
     * stateCode alone is enough to go on to fetchAppConfig.
     */
    private fun detectCountry(context: Context) {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Locale.ROOT keeps the uppercase result independent of the device language.
        val networkCountry = (telephonyManager?.networkCountryIso ?: "").uppercase(Locale.ROOT)
        // A "CN" network country ends here with onCountryUnavailable; any other goes on to the
        // permission check and the app config.
        if (networkCountry == "CN") {
            for (i in (delegates.getDelegates().size - 1) downTo 0 step 1) {
                delegates.getDelegates()[i].onCountryUnavailable()
            }
            return
        }

        if (!checkLocationPermission(context)) return

        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        countryCode = (manager?.networkCountryIso ?: "").uppercase(Locale.ROOT)
        if (countryCode.isEmpty() && stateCode.isEmpty()) {
            for (i in (delegates.getDelegates().size - 1) downTo 0 step 1) {
                delegates.getDelegates()[i].onCountryUnavailable()
            }
            return
        }
        fetchAppConfig()
    }

    /**
     * Registers with the sports configuration on every call so onConfigReceived can release a
     * pending refresh. Known codes go straight to the config fetch. Otherwise the locating guard
     * and the permission check must pass before a provider starts.
     */
    private fun startLocationTracking(context: Context) {
        AppState.metrics.sportsConfiguration.addDelegate(this)
        AppState.metrics.sportsConfiguration.registerDelegate(this)
        if (countryCode.isNotEmpty() || stateCode.isNotEmpty()) {
            fetchAppConfig()
            return
        }
        if (locating) return
        if (!checkLocationPermission(context)) return
        locating = true

        val provider: LocationProvider
        val callbacks: ActivityCallbacks
        // Play services reporting SUCCESS selects the fused provider; any other status selects the
        // platform provider. Either one reports back through this listener and also gets activity
        // callbacks via AppDelegate.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            val fusedProvider = FusedLocationProvider(context, this)
            provider = fusedProvider
            callbacks = fusedProvider
        } else {
            val platformProvider = PlatformLocationProvider(context, this)
            provider = platformProvider
            callbacks = platformProvider
        }
        AppDelegate.addDelegate(callbacks)
        provider.start()
    }

    override fun onReload(){}

    /**
     * A plain add with no duplicate check and no state push, unlike registerDelegate.
     */
    override fun addDelegate(delegate: LocationDelegate) {
        delegates.addDelegate(delegate)
    }

    fun setPage(p: String) { page = p }
    fun setPreviousCountryCode(c: String) { previousCountryCode = c }
    fun setCountryCode(code: String) { countryCode = code }

    /**
     * Each delegate's onDomainChanged is posted as its own dispatcher task, queued from last to
     * first; the delegate is captured first so each task calls the one picked at that index.
     */
    override fun onConfigReceived(flashVars: FlashVars) {
        if (pendingRefresh) {
            pendingRefresh = false
            for (i in (delegates.getDelegates().size - 1) downTo 0 step 1) {
                val delegate = delegates.getDelegates()[i]
                AppState.dispatcher.post {
                    delegate.onDomainChanged()
                }
            }
        }
    }

    /**
     * locality keeps the region as reported, while stateCode stores it uppercased.
     */
    override fun onLocationResult(locationResult: LocationResult) {
        // Update locality from location result
        locality = locationResult.region() ?: ""

        val newCountryCode = locationResult.countryCode()
        val newStateCode = locationResult.region()

        // State updates go out only when a previous state is known and differs. The comparison is
        // between the raw new region and the uppercased stored one, so "ab" after "AB" counts as a
        // change.
        if(newStateCode != null && stateCode.length > 0) {
            if(stateCode != newStateCode) {
                for (delegate in instance.getDelegates()) {
                    delegate.updateState(newStateCode)
                }
            }
        }

        // A GB result without coordinates is reported once, and only when the provider name is
        // known; the message records the previous codes because they are overwritten after this.
        if (newCountryCode.uppercase() == "GB" &&
            (locationResult.latitude == null ||
            locationResult.longitude == null)) {
            if (!gpsFailureReported) {
                val providerName = locationResult.provider()
                if (providerName != null) {
                    val msg = "{\"provider\":\"$providerName\",\"previous_country\":\"$countryCode\",\"previous_state\":\"$stateCode\"}"
                    ErrorTracker.reportWithMessage(TrackingCategory.FailedGPS, msg)
                    gpsFailureReported = true
                }
            }
        }

        stateCode = newStateCode?.uppercase() ?: ""

        // A first or changed country is stored; the config request below goes out for every result,
        // as the domain also follows the state.
        if(countryCode == "" || countryCode != newCountryCode.uppercase()) {
            countryCode = newCountryCode.uppercase()
        }

        if (newCountryCode == "") {
            ErrorTracker.reportError(ErrorCode.GeocodeEmpty)
        }

        // Clearing locating lets a later startLocationTracking start a provider again, and
        // clearing paused undoes notifyLocationPaused.
        locating = false
        paused = false
        location = locationResult

        // The config is fetched for every result, since the domain can follow the state even when
        // the country is unchanged.
        fetchAppConfig()
    }

    /**
     * Delegates get onPermissionGranted on a provider error, and locating is cleared so tracking
     * can be retried.
     */
    override fun notifyLocationError() {
        locating = false
        for (delegate in delegates.getDelegates()) {
            delegate.onPermissionGranted()
        }
    }

    /**
     * locating stays set, so startLocationTracking will not start another provider until a result,
     * error or failure arrives.
     */
    override fun notifyLocationPaused() {
        paused = true
        for (delegate in delegates.getDelegates()) {
            delegate.onDataRefresh()
        }
    }

    override fun notifyLocationFailed() {
        for (delegate in delegates.getDelegates()) {
            delegate.onDataRefresh()
        }
        locating = false
    }

    /**
     * Duplicates are found by identity, logged and ignored. A new delegate goes straight into the
     * backing list, and with a known state every delegate, not only the new one, receives
     * updateState.
     */
    override fun registerDelegate(delegate: LocationDelegate) {
        for (e in instance.getDelegates()) {
            if (e === delegate) {
                val error = "duplicate delegate added."
                AppState.logger.error(error, mapOf("Delegate: " to delegate.toString(), ))
                return
            }
        }

        instance.delegates.getDelegates().add(delegate)

        if(stateCode.length > 0) {
            for (e in instance.delegates.getDelegates()) {
                e.updateState(stateCode)
            }
        }
    }

    fun getPage(): String = page
    fun getPreviousCountryCode(): String = previousCountryCode
    fun getCountryCode(): String = countryCode
    fun getStateCode(): String = stateCode
    fun isPaused() = paused

    override fun getDelegates(): ArrayList<LocationDelegate> = delegates.getDelegates()

    /**
     * Each box has north above south and east above west, as the strict comparisons in
     * isWithinMonitoredArea need; a box with those swapped would match no point.
     */
    class BoundingBoxC {
        val north = 53.48249f
        val west = -2.24278f
        val south = 53.48138f
        val east = -2.24076f
    }

    class BoundingBoxD {
        val north = 53.02382f
        val west = -2.19926f
        val south = 53.02247f
        val east = -2.19754f
    }

    class BoundingBoxE {
        val north = 53.025707f
        val west = -2.199736f
        val south = 53.025288f
        val east = -2.197976f
    }
}
