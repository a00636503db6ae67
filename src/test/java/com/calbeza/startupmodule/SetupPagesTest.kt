package com.calbeza.startupmodule

import android.Manifest
import android.app.Application
import android.view.ViewGroup
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.mainmodule.MainModule
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppResources
import com.calbeza.sportsbook.AppStart
import com.calbeza.sportsbook.HomeView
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
 * The location and notification setup pages answer the permission the user grants or refuses,
 * through the activity's permission result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SetupPagesTest {
    private lateinit var server: SiteServer
    private lateinit var activity: AppDelegate
    private lateinit var home: HomeView
    private lateinit var startup: StartupScreen

    @Before
    fun startServer() {
        server = AppStart.startServer()
    }

    /** Starts the program with the network up, to the startup screen's first setup page (if any). */
    private fun launch() {
        AppStart.startApp(server.domain)
        activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
        // Notifications not yet allowed, as on a device before the runtime permission is granted.
        AppStart.notificationsAllowed(activity, false)
        AppStart.networkUp(activity)
        AppStart.idle(10)
        home = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as HomeView
        startup = home.children.filterIsInstance<StartupScreen>().single()
    }

    @After
    fun stop() = server.stop()

    private fun answer(granted: Boolean?) {
        AppStart.answerPermissions(activity, granted)
        AppStart.idle(10)
    }

    private fun tap(button: ScaledViewGroup) {
        AppStart.tap(button)
        AppStart.idle(2)
    }

    private fun locationPage() = startup.children.filterIsInstance<LocationSetupView>().single()

    /**
     * Granted location: the page confirms it, then gives way to the notifications page (checked
     * here for both notification answers).
     */
    private fun grantLocation(): NotificationsSetupView {
        val page = locationPage()
        answer(true)
        assertEquals(page.localText.getString(AppResources.Strings.locationConfirmed), page.message.text)
        AppStart.idle(30)
        assertFalse(startup.children.any { it is LocationSetupView })
        return startup.children.filterIsInstance<NotificationsSetupView>().single()
    }

    @Test
    fun locationPageCentresItsGraphicAboveTheMessageAndButtonInTheWindow() {
        launch()
        val page = locationPage()
        val graphic = page.children.filterIsInstance<LoadingIndicator>().single()
        assertEquals(page.width / 2, graphic.x + graphic.width / 2, 1f)
        assertTrue(graphic.y > 0 && graphic.y + graphic.height < page.message.y)
        assertTrue(page.primaryButton.y > page.message.y && page.primaryButton.y + page.primaryButton.height <= page.height)
        // The button's text is laid out on one line, so it is drawn.
        assertEquals(1, page.primaryButtonText.label.lineCount)
    }

    @Test
    fun locationPageAsksForSettingsWhenLocationIsRefused() {
        launch()
        val page = locationPage()
        answer(false)
        assertEquals(page.localText.getString(AppResources.Strings.enableLocationSettings), page.message.text)
        assertTrue(startup.children.contains(page))
    }

    @Test
    fun locationPageButtonAsksAgainAfterTheDialogWasDismissed() {
        launch()
        val page = locationPage()
        answer(null)
        tap(page.primaryButton)
        answer(true)
        AppStart.idle(20)
        assertEquals(page.localText.getString(AppResources.Strings.locationConfirmed), page.message.text)
    }

    @Test
    fun locationGrantedBeforeTheStartPassesToTheMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        launch()
        // the notifications page shows; no request comes for location, and the main screen follows
        AppStart.passSetupPages(activity)
    }

    @Test
    fun notificationsPageShowsNotificationsEnabledWhenGranted() {
        launch()
        val page = grantLocation()
        tap(page.primaryButton)
        answer(true)
        assertEquals(page.localText.getString(AppResources.Strings.NOTIFICATIONS_ENABLED_DESCRIPTION), page.message.text)
        AppStart.idle(30)
        assertTrue("the main module follows", home.children.any { it is MainModule })
    }

    @Test
    fun notificationsPageGoesWithoutEnabledTextWhenRefused() {
        launch()
        val page = grantLocation()
        tap(page.primaryButton)
        answer(false)
        assertEquals(page.localText.getString(AppResources.Strings.NOTIFICATIONS_DESCRIPTION), page.message.text)
        AppStart.idle(10)
        assertFalse(startup.children.contains(page))
        assertTrue("the main module follows", home.children.any { it is MainModule })
    }
}
