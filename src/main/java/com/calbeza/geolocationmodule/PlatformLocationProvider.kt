package com.calbeza.geolocationmodule

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.calbeza.gen6.data.AppState
import com.calbeza.sportsbook.ActivityCallbacks

/**
 * Location through the platform LocationManager, for devices without Play services: the network
 * provider where it is on, else GPS. Updates stop while the app is in the background.
 */
class PlatformLocationProvider(
    private val context: Context,
    private val listener: LocationListener,
) : LocationProvider, ActivityCallbacks {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    private var started = false

    private val platformListener = android.location.LocationListener { location -> deliver(location) }

    override fun start() {
        started = true
        val manager = locationManager ?: return listener.notifyLocationFailed()
        val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) }
            ?: return listener.notifyLocationPaused()
        try {
            // A fix already held is reported at once; updates follow.
            manager.getLastKnownLocation(provider)?.let { deliver(it) }
            manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, platformListener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            listener.notifyLocationError()
        }
    }

    /**
     * The geocoder blocks, so the lookup runs off the main thread and the result is posted back.
     */
    private fun deliver(location: Location) {
        Thread {
            val result = LocationResult.from(context, location)
            AppState.dispatcher.post { listener.onLocationResult(result) }
        }.start()
    }

    override fun onHostPaused() {
        if (started) locationManager?.removeUpdates(platformListener)
    }

    override fun onHostResumed() {
        if (started) start()
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 60_000L
    }
}
