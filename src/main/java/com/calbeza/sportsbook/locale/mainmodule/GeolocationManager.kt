/*
 * Gates the configured location provider behind a server geocoding check. Construction waits for a
 * device location, retrying a bounded number of times. It then sends the coordinates to the
 * geocoding endpoint. Pass, decode errors, request errors and running out of retries all set the
 * status to Passed. A failed check schedules another check after the response's ttl.
 * onConfigReceived chooses the provider from flash vars. start and stop toggle `active`, and the
 * provider is only started once the status is Passed. Any later pass or provider change restarts
 * it if the manager is still active.
 */
package com.calbeza.sportsbook.locale.mainmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.FlashVars
import com.calbeza.gen6.data.SportsConfigDelegate
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.reporting.LogStore
import com.calbeza.gen6.reporting.LogGroup
import com.calbeza.gen6.util.Timer
import com.google.gson.Gson

internal class GeolocationManager : SportsConfigDelegate {

    var provider: ItemSource? = null

    private var providerType: MapOverlayType? = null

    private var retryCount = 0

    private var active = false

    /**
     * Stays Pending until the first check finishes, so start() called early only records `active`.
     */
    private var status = GeocodingStatus.Pending

    init {
        checkLocation()
    }

    private fun checkLocation() {
        if (com.calbeza.geolocationmodule.GeolocationManager.getInstance().location == null) {
            // Checks run with retryCount 0 to 4 schedule another attempt two units later. At 5 the
            // error is reported and the check stops, giving six lookups in all.
            if (retryCount < 5) {
                after(2f) { incrementRetryAndCheck() }
            } else {
                ErrorReporter.reportError("Cannot get a users location within 10 seconds")
                // Marked passed even without a location, so the provider is not held back forever.
                markPassed()
            }
            return
        }

        val location = com.calbeza.geolocationmodule.GeolocationManager.getInstance().location ?: return
        val httpClient = HttpClient()
        httpClient.onSuccess { handleGeocodingResponse(it) }
        httpClient.onError { handleGeocodingError(it) }
        // Coordinates are inserted as their default string form, for example lat=1.5&lng=-2.25.
        val url = AppState.apiBaseUrl + "/geocodingapi/check?lat=${location.latitude}&lng=${location.longitude}"
        httpClient.request(url, HttpClient.RequestOptions())
    }

    private fun markPassed() {
        status = GeocodingStatus.Passed
        // Lets a start() that arrived while the check was pending take effect now.
        if (active) {
            start()
        }
    }

    private fun incrementRetryAndCheck() {
        retryCount++
        checkLocation()
    }

    private fun retryLocationLookup(timer: Timer) {
        checkLocation()
    }

    private fun handleGeocodingResponse(bytes: ByteArray) {
        try {
            val json = String(bytes)
            val result = Gson().fromJson(json, GeocodingResult::class.java)
            LogStore.log(LogGroup.GEOLOCATION_ENTRY, "Geocoding Check Result -> check result: ${result.check} ttl: ${result.ttl}")
            // A false check leaves status Failed, so start() won't call getItems. The timer reruns
            // checkLocation, and a later pass starts the provider if active.
            if (result.check) {
                markPassed()
            } else {
                // ttl is multiplied by 60, so a ttl of 5 gives a timer duration of 300.
                val timer = Timer(result.ttl * 60f, false)
                timer.setOnTick { retryLocationLookup(timer) }
                timer.start()
                status = GeocodingStatus.Failed
            }
        } catch (e: Exception) {
            ErrorReporter.reportError("Could not decode payload from /geocodingapi/check", e.toString())
            // Undecodable responses, including a null result that fails on `result.check`, are
            // treated like a pass.
            markPassed()
        }
    }

    private fun handleGeocodingError(message: String) {
        ErrorReporter.reportError("Error calling /geocodingapi/check", message)
        markPassed()
    }

    override fun onReload() {
        //no-op
    }

    override fun onConfigReceived(flashVars: FlashVars) {
        // A null geolocationEnabled counts as disabled; the provider is stopped and dropped.
        if (flashVars.geolocationEnabled != true) {
            providerType = null
            provider?.clearSelection()
            provider = null
            return
        }
        flashVars.geoAndroidProvider?.let { flashVar ->
            val typeRaw = flashVar.toInt()
            val type = MapOverlayType.fromCode(typeRaw)
            // Same type as before means nothing changes, so a config reload doesn't restart a
            // running provider; this `return` exits onConfigReceived.
            if (providerType == type) {
                return
            }
            providerType = type
            // The old provider is stopped before being replaced, whether or not the new type maps.
            provider?.clearSelection()
            if (type == null) {
                ErrorReporter.reportError("Could not map GEOANDROID_PROVIDER Flashvar to a provider", "GEOANDROID_PROVIDER Flashvar value $typeRaw")
                provider = null
            } else {
                provider = when (type) {
                    MapOverlayType.NONE -> null
                    MapOverlayType.RADAR -> RadarProvider()
                    MapOverlayType.XPOINT -> XPointProvider()
                }
            }
            // Restarts immediately only if start() was called and the status is already Passed.
            if (active) start()
        }
    }

    fun start() {
        active = true
        // getItems starts the provider's module and registers it; clearSelection stops it.
        if (status == GeocodingStatus.Passed) {
            provider?.getItems()
        }
    }

    fun stop() {
        active = false
        provider?.clearSelection()
    }
}
