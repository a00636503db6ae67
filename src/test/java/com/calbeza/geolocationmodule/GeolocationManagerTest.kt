package com.calbeza.geolocationmodule

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.telephony.TelephonyManager
import com.calbeza.gen6.data.AppState
import com.calbeza.mainmodule.MainModule
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppStart
import com.calbeza.sportsbook.locale.geolocationmodule.GeolocationModuleLocale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sitestub.SiteServer

/**
 * The device location from the program's start: Play services are absent, so the platform
 * LocationManager gives the fix; its state comes from the state bounds, its country from there or
 * the mobile network; the site's app config then decides the domain or the restriction.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeolocationManagerTest {
    private lateinit var server: SiteServer
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: AppDelegate

    @Before
    fun setUp() {
        server = AppStart.startServer()
        // The manager is set back by AppStart's new process; the locale's analytics cache here.
        GeolocationModuleLocale.resolved = false
        GeolocationModuleLocale.cachedResult = null
    }

    @After
    fun tearDown() = server.stop()

    private fun fix(lat: Double, lng: Double, time: Long) = Location(LocationManager.NETWORK_PROVIDER).apply {
        latitude = lat
        longitude = lng
        this.time = time
    }

    /**
     * Location granted and on, the network provider holding [at]; then App and AppDelegate start,
     * and MainModule starts its services as HomeView has it do once startup has loaded the domain.
     */
    private fun startAt(at: Location, networkCountry: String = "us"): MainModule {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        AppStart.startApp(server.domain)
        activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
        // the device's location and network, as each context's services report them
        listOf<Context>(app, activity).forEach { context ->
            val locationManager = context.getSystemService(LocationManager::class.java)
            shadowOf(locationManager).setLocationEnabled(true)
            shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
            shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at)
            shadowOf(context.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso(networkCountry)
        }
        val main = MainModule(activity)
        main.initialiseServices()
        idle()
        return main
    }

    private fun idle() = AppStart.idle(40)

    private fun MainModule.showsContactPage() = children.any { it.javaClass.simpleName == "ContactServicesView" }

    @Test
    fun locationInAnAllowedStateKeepsTheDomain() {
        // Atlantic City lies in the state bounds of NJ only; the site gives NJ this server's host.
        val main = startAt(fix(39.36, -74.42, 1_000))
        assertEquals("US", GeolocationManager.countryCode)
        assertEquals("NJ", GeolocationManager.stateCode)
        assertEquals("127.0.0.1", AppState.config.domain.host)
        assertEquals("1-800-555-0199", GeolocationManager.supportPhone)
        assertFalse("an allowed location shows no contact page", main.showsContactPage())
    }

    @Test
    fun locationInARestrictedCountryShowsTheContactPage() {
        // London: in no state's bounds, so the country is the mobile network's, which the site restricts.
        val main = startAt(fix(51.50, -0.12, 1_000), networkCountry = "gb")
        assertEquals("GB", GeolocationManager.countryCode)
        assertTrue("a restricted country shows the contact page", main.showsContactPage())
    }

    @Test
    fun moveToAStateOnAnotherDomainSwitchesTheDomainAndLogsOut() {
        startAt(fix(39.36, -74.42, 1_000))
        AppState.metrics.isLoggedIn = true
        // Pittsburgh: PA, which the site serves from another host.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix(40.44, -79.99, 200_000))
        idle()
        assertEquals("PA", GeolocationManager.stateCode)
        assertEquals("localhost", AppState.config.domain.host)
        assertFalse("a state change of domain logs out", AppState.metrics.isLoggedIn)
    }
}
