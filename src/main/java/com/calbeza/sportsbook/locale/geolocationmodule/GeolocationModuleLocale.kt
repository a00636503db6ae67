/*
 * Resolves a device Location to a country code and state abbreviation and records the outcome. A
 * caller enters through resolveState, which stores the provider name and hands off to the shared
 * StateBoundsChecker. That checker tries the platform Geocoder first and falls back to rectangles
 * read from the state_bounds.json asset. Each returning path ends in cacheResult, which keeps the
 * last result and a resolved flag in companion state and sends an analytics event on the first
 * resolution or when the state changes. handleDomainChange separately compares a stored domain's
 * host with an app-config URL, logging out and redirecting when they differ.
 */
package com.calbeza.sportsbook.locale.geolocationmodule

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.DataObject
import com.calbeza.gen6.reporting.LogGroup
import com.calbeza.gen6.reporting.ReportingConstants
import com.calbeza.gen6.reporting.LogStore
import com.calbeza.gen6.util.AnalyticsCategory
import com.calbeza.gen6.util.LoginDelegate
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.geolocationmodule.JurisdictionAreaDictionaryRequestMeta
import com.calbeza.loginmodule.LoginStateHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.net.URL

/**
 * Holds no instance state; all behaviour lives in the companion object and the nested
 * StateBoundsChecker.
 */
class GeolocationModuleLocale {
    companion object {
        const val enabled = true
        const val appConfigPath = "appconfigapi/gam-us/android/1/urlconfig/"
        /**
         * Set by resolveState before each lookup and copied into the analytics payload built by
         * cacheResult.
         */
        var locationProvider = "unknown"
        /**
         * Becomes true after the first cacheResult that completes without an exception; until then
         * every result is reported with initial "true".
         */
        var resolved = false
        /**
         * Previous reported result; its state and coordinates fill the prev_ fields of the next
         * event.
         */
        var cachedResult: JurisdictionAreaDictionaryRequestMeta? = null

        private const val googleProvider = "google"
        private const val fallbackProvider = "fallback"

        private fun getUatBaseUrl(): String {
            return "https://uat.example"
        }

        fun getCdnUrl(): String {
            return "https://cdn.example/" + appConfigPath
        }

        /**
         * The parameter shadows the companion property, hence this.; it is stored before the
         * lookup so the event sent from cacheResult carries it.
         */
        fun resolveState(location: Location, context: Context, locationProvider: String): JurisdictionAreaDictionaryRequestMeta? {
            this.locationProvider = locationProvider
            return StateBoundsChecker.lookupState(location, context)
        }

        /**
         * Funnels every lookup outcome: reports it when needed, updates shared state and filters
         * out results without a state. Any exception, including one from tracking, is swallowed,
         * and then resolved is left unchanged.
         */
        fun cacheResult(result: JurisdictionAreaDictionaryRequestMeta?, location: Location, method: String, workflow: String): JurisdictionAreaDictionaryRequestMeta? {
            try {
                // API 31 added isMock; older releases only offer the deprecated
                // isFromMockProvider.
                val isMock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    location.isMock
                } else {
                    @Suppress("DEPRECATION")
                    location.isFromMockProvider
                }
                // Example: first call with state NJ is tracked (prev_state "null"); a second NJ is
                // not; a later NY is tracked with prev_state NJ. A null-state result after NJ also
                // counts as a change.
                if (!resolved || cachedResult?.state != result?.state) {
                    LoginDelegate.track(
                        AnalyticsCategory.StateGeolocation,
                        """{"state":"${result?.state}","lat_long":"${result?.latitude},${result?.longitude}","prev_state": "${cachedResult?.state}","prev_lat_long":"${cachedResult?.latitude},${cachedResult?.longitude}","initial":"${!resolved}","method":"$method","workflow":"$workflow","locationProvider":"$locationProvider","accuracy":"${location.accuracy}", "user":"${AppState.metrics.userName}","isMock":"$isMock"}"""
                    )
                    // Updated after the payload is built so the prev_ fields still describe the
                    // old result.
                    cachedResult = result
                }
                resolved = true
            } catch (ignored: Exception) {
            }
            // Results with a null state, such as the "unknown" ones from lookupState, are returned
            // as null, but they still replace cachedResult above.
            return if (result?.state != null) result else null
        }

        /**
         * Checks if the application's domain has changed based on the provided appconfig url.
         * If the domain has changed, it logs out the user and redirects them to the new domain.
         *
         * @param url The URL to check for domain changes.
         * @return `true` if the domain has changed (and user is redirected) or if lastDomain is empty, `false` otherwise.
         */
        fun handleDomainChange(url: URL): Boolean {
            val lastDomain = PreferenceStore.getString(PreferenceKey.LAST_DOMAIN)
            if (lastDomain.isNullOrEmpty()) {
                AppState.logger.info("lastDomain is empty, use appconfig's domain.")
                return true
            }

            // Only hosts are compared; scheme, port and path differences do not count. A stored
            // value without a scheme parses with a null host and is treated as a change.
            val isStateChange = Uri.parse(lastDomain).host != url.host
            return if (isStateChange) {
                AppState.logger.info("State change detected, logging out and redirecting", mapOf("domain_change" to "${Uri.parse(lastDomain).host} -> ${url.host}"))
                LoginStateHolder.store.logoutAndRedirect(url)
                true
            } else {
                false
            }
        }
    }

    class StateBoundsChecker {
        private var cachedBounds: StateBounds? = null

        /**
         * Tries Geocoder first, then the bounds asset. geoCodeFlow accumulates a trace of the path
         * taken and is sent as the workflow field of the event.
         */
        fun lookupState(location: Location, context: Context): JurisdictionAreaDictionaryRequestMeta? {
            val latitude = location.latitude.toFloat()
            val longitude = location.longitude.toFloat()
            var geoCodeFlow = ""

            // GeoCode using Android's Geocoder
            try {
                // Only one address is requested and only the first is inspected.
                val addresses = Geocoder(context).getFromLocation(latitude.toDouble(), longitude.toDouble(), 1)
                geoCodeFlow = "result"
                if (!addresses.isNullOrEmpty()) {
                    if (addresses[0].adminArea?.isNotEmpty() == true) {
                        // A two-character admin area is taken as already being an abbreviation.
                        if (addresses[0].adminArea.length <= 2) {
                            geoCodeFlow += "~short-area"
                            return cacheResult(JurisdictionAreaDictionaryRequestMeta(addresses[0].countryCode, addresses[0].adminArea, latitude, longitude), location, googleProvider, geoCodeFlow)
                        } else {
                            // Full names need an exact, case-sensitive key match, e.g.
                            // "California" gives "CA" and flow "result~long-area-success".
                            stateAbbreviations[addresses[0].adminArea]?.let {
                                geoCodeFlow += "~long-area-success"
                                return cacheResult(JurisdictionAreaDictionaryRequestMeta(addresses[0].countryCode, it, latitude, longitude), location, googleProvider, geoCodeFlow)
                            }
                            // No return on a miss, so control falls through to the bounds lookup
                            // with this trace.
                            geoCodeFlow += "~long-area-fail~area=${addresses[0].adminArea}"
                            LogStore.log(LogGroup.GEOLOCATION_ENTRY, "Admin area length > 2 and no mapping found - area: ${addresses[0].adminArea}, country: ${addresses[0].countryCode}, lat: $latitude, long: $longitude")
                        }
                    }
                } else {
                    geoCodeFlow += "~no-address"
                    LogStore.log(LogGroup.GEOLOCATION_ENTRY, "No addresses found whilst attempting to GeoCode US state using Android GeoCoder, lat: $latitude, long: $longitude")
                }
            } catch (e: IOException) {
                geoCodeFlow += "~exception"
                LogStore.log(LogGroup.GEOLOCATION_ENTRY, "Failed to GeoCode state using Android geocoder, Lat: $latitude, Long: $longitude")
            }

            // Fallback to state_bounds.json to getState bounds
            var bounds = cachedBounds
            // If no bounds are held, the asset is parsed; a failed parse ends with an "unknown"
            // result, method "fail" and "~failed-json-load" appended.
            if (bounds == null) {
                bounds = loadStateBounds(context)
                if (bounds == null) return cacheResult(JurisdictionAreaDictionaryRequestMeta("unknown", null, latitude, longitude), location, "fail", "$geoCodeFlow~failed-json-load")
            }
            // The first rectangle in file order that contains the point wins, so overlapping
            // entries depend on asset order.
            bounds.states.forEach {
                if (it.coordinates.contains(latitude, longitude) == true) {
                    // Country is fixed to "US" because the asset provides only state names.
                    return cacheResult(JurisdictionAreaDictionaryRequestMeta("US", it.name, latitude, longitude), location, fallbackProvider, geoCodeFlow)
                }
            }
            LogStore.log(LogGroup.GEOLOCATION_ENTRY, "No state found whilst GeoCoding state - Lat: $latitude, Long: $longitude")
            // A null state here makes cacheResult return null to the caller.
            return cacheResult(JurisdictionAreaDictionaryRequestMeta("unknown", null, latitude, longitude), location, fallbackProvider, geoCodeFlow)
        }

        /**
         * Reads the whole asset as text and parses it with Gson; any exception is logged and null
         * is returned.
         */
        private fun loadStateBounds(activity: Context): StateBounds? {
            try {
                val inputStream = activity.assets.open("state_bounds.json")
                // use closes the reader, and with it the asset stream, even when reading fails.
                return inputStream.bufferedReader().use { it.readText() }
                    .let { jsonString ->
                        val typeToken = object : TypeToken<StateBounds>() {}.type
                        Gson().fromJson<StateBounds>(jsonString, typeToken)
                    }
            } catch (e: Exception) {
                ReportingConstants.logError("Error retrieving state_bounds -> ${e.message} -> ${e.cause}")
            }
            return null
        }

        @DataObject
        data class StateBounds(val states: Array<State>)
        @DataObject
        data class State(val name: String, val coordinates: Coordinates)
        @DataObject
        data class Coordinates(private val northWest: Array<Float>, private val northEast: Array<Float>, private val southEast: Array<Float>, private val southWest: Array<Float>) {
            fun contains(latitude: Float, longitude: Float): Boolean {
                // When the west edge is numerically above the east edge, the box crosses ±180 and
                // the test becomes an OR. Example: west 170, east -170: longitude 175 passes,
                // longitude 0 fails both sides.
                val isInLongitudeRange = if (southWest[1] <= northEast[1]) {
                    southWest[1] <= longitude && longitude <= northEast[1]
                } else {
                    // Handle longitude wrapping around the International Date Line
                    southWest[1] <= longitude || longitude <= northEast[1]
                }
                // Latitude bounds are inclusive at both ends and never wrap.
                return southWest[0] <= latitude && latitude <= northEast[0] && isInLongitudeRange
            }
        }

        companion object {
            /**
             * Single shared checker used by every static lookupState call.
             */
            private val instance = StateBoundsChecker()

            /**
             * Keys must equal the Geocoder admin area exactly; names not listed fall through to
             * the bounds asset.
             */
            private val stateAbbreviations: Map<String, String> = mapOf(
                "Alabama" to "AL",
                "Alaska" to "AK",
                "Alberta" to "AB",
                "American Samoa" to "AS",
                "Arizona" to "AZ",
                "Arkansas" to "AR",
                "Armed Forces (AE)" to "AE",
                "Armed Forces Americas" to "AA",
                "Armed Forces Pacific" to "AP",
                "British Columbia" to "BC",
                "California" to "CA",
                "Colorado" to "CO",
                "Connecticut" to "CT",
                "Delaware" to "DE",
                "District Of Columbia" to "DC",
                "Florida" to "FL",
                "Georgia" to "GA",
                "Guam" to "GU",
                "Hawaii" to "HI",
                "Idaho" to "ID",
                "Illinois" to "IL",
                "Indiana" to "IN",
                "Iowa" to "IA",
                "Kansas" to "KS",
                "Kentucky" to "KY",
                "Louisiana" to "LA",
                "Maine" to "ME",
                "Manitoba" to "MB",
                "Maryland" to "MD",
                "Massachusetts" to "MA",
                "Michigan" to "MI",
                "Minnesota" to "MN",
                "Mississippi" to "MS",
                "Missouri" to "MO",
                "Montana" to "MT",
                "Nebraska" to "NE",
                "Nevada" to "NV",
                "New Brunswick" to "NB",
                "New Hampshire" to "NH",
                "New Jersey" to "NJ",
                "New Mexico" to "NM",
                "New York" to "NY",
                "Newfoundland" to "NF",
                "North Carolina" to "NC",
                "North Dakota" to "ND",
                "Northwest Territories" to "NT",
                "Nova Scotia" to "NS",
                "Nunavut" to "NU",
                "Ohio" to "OH",
                "Oklahoma" to "OK",
                "Ontario" to "ON",
                "Oregon" to "OR",
                "Pennsylvania" to "PA",
                "Prince Edward Island" to "PE",
                "Puerto Rico" to "PR",
                "Quebec" to "PQ",
                "Rhode Island" to "RI",
                "Saskatchewan" to "SK",
                "South Carolina" to "SC",
                "South Dakota" to "SD",
                "Tennessee" to "TN",
                "Texas" to "TX",
                "Utah" to "UT",
                "Vermont" to "VT",
                "Virgin Islands" to "VI",
                "Virginia" to "VA",
                "Washington" to "WA",
                "West Virginia" to "WV",
                "Wisconsin" to "WI",
                "Wyoming" to "WY",
                "Yukon Territory" to "YT"
            )

            /**
             * Static entry point used by resolveState; delegates to the shared instance.
             */
            fun lookupState(location: Location, context: Context): JurisdictionAreaDictionaryRequestMeta? {
                return instance.lookupState(location, context)
            }
        }
    }
}
