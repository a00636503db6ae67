package com.calbeza.mainmodule

import android.app.Application
import com.calbeza.cardstack.CardStackItem
import com.calbeza.cardstack.WebViewCard
import com.calbeza.sportsbook.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A message of each family posted by a page through androidMessageHandlers, and the native
 * answer run in the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageMessagesTest {
    private lateinit var screen: MainScreen

    @Before
    fun start() { screen = MainScreen(AppStart.startServer()) }

    @After
    fun stop() = screen.server.stop()

    @Test
    fun casinoPageAsksForTheAuthenticationMethodsAndIsAnswered() {
        val page = screen.casino.webView
        screen.pageSends(page, "gaming", """{"message":"Gaming_AuthenticationMethods_Request"}""")
        val reply = screen.scriptsAfterMessage(page).single { it.contains("message: \"Sports_AuthenticationMethods_Response\"") }
        // no fingerprint sensor on this device
        assertTrue(reply, reply.contains("biometrics: \"Unavailable\""))
    }

    @Test
    fun aWatchedPropertySetByThePageComesBackThroughItsRegisteredCallback() {
        val page = screen.casino.webView
        screen.pageSends(page, "callbackRegistration", """nativeAppCallBacks["ns_appconsolemodule_app.watchedPropertyChanged"]""")
        screen.pageSends(page, "ns_appconsolemodule_app.watchProperty", "oddsFormat")
        screen.pageSends(page, "ns_appconsolemodule_app.setProperty", "oddsFormat=2")
        assertTrue(screen.scriptsAfterMessage(page).contains("""nativeAppCallBacks["ns_appconsolemodule_app.watchedPropertyChanged"]("oddsFormat", "2")"""))
    }

    @Test
    fun aLoaderRequestIsMadeNativelyAndItsAnswerGoesToLoaderResponse() {
        val page = screen.casino.webView
        val callback = """nativeAppCallBacks["ns_appconsolemodule_app.loaderResponse"]"""
        screen.pageSends(page, "callbackRegistration", callback)
        screen.pageSends(page, "ns_appconsolemodule_app.loader", """{"url":"appconfigapi/en-gb/android/1/minversions/","options":{"method":"GET"}}""")
        screen.idleUntil { screen.lastScript(page)?.startsWith(callback) == true }
        val reply = screen.lastScript(page)!!
        assertTrue(reply, reply.startsWith("$callback(\""))
        assertTrue(reply, reply.contains("""\"status\": 200""") && reply.contains("4.0.0.0"))
    }

    @Test
    fun aMembersNotificationOpensAPopupWhoseMembersPageIsAnswered() {
        screen.pageSends(screen.casino.webView, "gaming", """{"message":"NAV_MEMBERS_NOTIFICATIONS","notificationSequence":"7"}""")
        screen.idleUntil { screen.loadedUrl(screen.shown<RedirectWebView>()?.webview) != null }
        val popup = screen.shown<RedirectWebView>()!!
        val url = screen.loadedUrl(popup.webview)!!
        assertTrue(url, url.contains("/members/services/notifications/process/?em=1&NotificationSequence=7&"))
        screen.pageSends(popup.webview, "members", """{"message":"IFRAME_LOADED"}""")
        assertTrue(screen.scriptsAfterMessage(popup.webview).contains("window.postMessage({ message: \"IFRAME_HOSTED\"})"))
    }

    @Test
    fun aLinkTheCasinoPageOpensComesUpInACardWhosePageLaunchesAGameOnTheExtraChannel() {
        val casino = screen.casino
        val help = "${screen.server.domain}/help/casino"
        screen.pageSends(casino.webView, "gaming", """{"message":"NAV","url":"$help"}""")
        val card = casino.cards.single() as WebViewCard
        screen.idleUntil { screen.loadedUrl(card.webView) == help }
        assertEquals(help, screen.loadedUrl(card.webView))
        val game = "${screen.server.domain}/SportsLaunch/slots"
        screen.pageSends(card.webView!!, "extra", """{"message":"NAV","url":"$game"}""")
        assertEquals(game, (casino.cards.last() as CardStackItem).url)
    }
}
