package com.calbeza.activitylimitmodule

import android.app.Application
import android.os.Looper
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.loginmodule.ProgramDriver
import com.calbeza.mainmodule.CasinoWebsiteView
import com.calbeza.sportsbook.AppStart
import com.calbeza.sportsbook.ScriptRecordingWebView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Reality checks from the program's start: the login answer carries the account's activity alert
 * parameters (site-data.json: alice's check falls due every 600 s, her inactivity alert after 900 s
 * without interaction), and once the interval has passed on the main looper's clock the casino page
 * is told to show the check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ScriptRecordingWebView::class])
class RealityCheckTest {
    private lateinit var app: ProgramDriver
    private val showRealityCheck = """nativeAppCallBacks["ns_appconsolemodule_app.showRealityCheck"]"""
    private val showInactivityAlert = """nativeAppCallBacks["ns_appconsolemodule_app.showInactivityAlert"]"""
    private val page get() = CasinoWebsiteView.getInstance()!!.webView

    @Before
    fun start() {
        app = ProgramDriver()
        // the casino page registers the callbacks it is told through
        AppStart.pageSends(page.getWebview(), "callbackRegistration", showRealityCheck)
        AppStart.pageSends(page.getWebview(), "callbackRegistration", showInactivityAlert)
        app.idle()
    }

    @After
    fun stop() = app.stop()

    private fun passSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun lastScript() = shadowOf(page.getWebview()).lastEvaluatedJavascript

    @Test
    fun theCheckReachesThePageAtTheAccountsIntervalAndThePageShowsTheAlert() {
        app.logIn()
        passSeconds(540)
        assertNotEquals("$showRealityCheck()", lastScript())
        passSeconds(60)
        assertEquals("$showRealityCheck()", lastScript())
        // the page asks for the members site's alert
        AppStart.pageSends(page.getWebview(), "ns_activitylimitmodule_app.renderMembersActivityAlert", "/activityalert")
        app.idle()
        val alert = app.the<RealityCheckView>()
        assertTrue(shadowOf(alert.webview.getWebview()).lastLoadedUrl!!.endsWith("/activityalert"))
    }

    @Test
    fun loggingOutEndsTheChecks() {
        app.logIn()
        app.logOut()
        passSeconds(700)
        assertNotEquals("$showRealityCheck()", lastScript())
    }

    @Test
    fun afterTheAccountStaysLoggedInLoggingOutStillEndsTheChecks() {
        app.logIn()
        passSeconds(600)
        AppStart.pageSends(page.getWebview(), NativeEvent.ActivityLimitRemainLoggedIn.value, "")
        app.idle()
        app.logOut()
        val checks = (shadowOf(page.getWebview()) as ScriptRecordingWebView).scripts
        val shown = checks.count { it == "$showRealityCheck()" }
        assertEquals(1, shown)
        passSeconds(700)
        assertEquals(shown, checks.count { it == "$showRealityCheck()" })
    }

    @Test
    fun withoutInteractionThePageIsToldToShowTheInactivityAlert() {
        app.logIn()
        passSeconds(900)
        assertEquals("$showInactivityAlert('15:00')", lastScript())
    }
}
