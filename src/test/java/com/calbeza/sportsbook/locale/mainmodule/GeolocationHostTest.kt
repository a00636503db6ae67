package com.calbeza.sportsbook.locale.mainmodule

import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.telephony.TelephonyManager
import android.webkit.WebView
import com.calbeza.gen6.data.AppState
import com.calbeza.loginmodule.ProgramDriver
import com.calbeza.sportsbook.ScriptRecordingWebView
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import xpointmodule.XPointModule

/**
 * The main screen's geolocation part from the program's start: the site configuration chooses the
 * location provider (GEOANDROID_PROVIDER), a login starts it and tells the main screen's page the
 * state the device is in, a logout stops it; a location the site restricts shows the contact page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ScriptRecordingWebView::class])
class GeolocationHostTest {
    private lateinit var program: ProgramDriver

    @After
    fun tearDown() = program.stop()

    private fun xPointStarted() = program.activity.getDelegates().any { it is XPointModule }

    /** A fix from the GPS, the provider the device has on. */
    private fun locatedAt(lat: Double, lng: Double) = shadowOf(program.activity.getSystemService(LocationManager::class.java))
        .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 1_000 })

    /** The scripts the pages have been given, after the program runs for [steps] more steps. */
    private fun pageScripts(steps: Int): List<String> {
        program.idle(steps)
        return program.pageScripts()
    }

    private fun contactPageShown() = program.views().any { it.javaClass.simpleName == "ContactServicesView" && it.isShown }

    @Test
    fun loginStartsTheProviderTheSiteChoseAndLogoutStopsIt() {
        program = ProgramDriver()
        assertFalse("no provider runs before a login", xPointStarted())
        program.logIn()
        // no location is granted here: the geocoding check gives up after 10 s and lets it run
        program.idle(100)
        assertTrue("the site's provider (XPoint) runs once logged in", xPointStarted())
        program.logOut()
        assertFalse(xPointStarted())
    }

    @Test
    fun aLoginTellsThePageTheStateTheDeviceIsIn() {
        // location allowed at the setup pages: tracking starts
        program = ProgramDriver()
        // Atlantic City, in New Jersey's state bounds
        locatedAt(39.36, -74.42)
        program.idle()
        program.logIn()
        val scripts = pageScripts(60)
        assertTrue(scripts.toString(), scripts.any { it.contains("\"Sports_GeolocationStateChanged\", state: \"NJ\"") })
    }

    @Test
    fun aFixInAStateTheSiteDoesNotServeShowsTheContactPageAndTellsThePage() {
        program = ProgramDriver()
        // Albany: in New York's state bounds; the site gives NY no domain and restricts the rest of the US
        locatedAt(42.65, -73.75)
        program.idle()
        assertTrue(contactPageShown())
        // the main screen's page learns the state once a login gives it the geolocation bridge
        program.logIn()
        val scripts = pageScripts(40)
        assertTrue(scripts.toString(), scripts.any { it.contains("\"Sports_GeolocationStateChanged\", state: \"NY\"") })
    }

    @Test
    fun aFixInARestrictedCountryShowsTheContactPage() {
        program = ProgramDriver()
        // London: in no state's bounds, so the country is the mobile network's, which the site restricts
        shadowOf(program.activity.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("gb")
        locatedAt(51.50, -0.12)
        program.idle()
        assertTrue(contactPageShown())
    }

    @Test
    fun thePagesLogoutAndRedirectLogsOutAndOpensTheAddress() {
        program = ProgramDriver()
        program.logIn()
        val address = program.server.domain + "/redirectionapi/router?page=state-moved"
        program.pageSends("""{"message":"Gaming_LogoutAndRedirect","url":"$address"}""", "singleaccount")
        assertFalse("logged out", AppState.metrics.isLoggedIn)
        assertTrue(program.all<WebView>().any { shadowOf(it).lastLoadedUrl?.startsWith(address) == true })
    }
}
