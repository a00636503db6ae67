package com.calbeza.cardstack

import android.app.Application
import android.content.Intent
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.mainmodule.MainScreen
import com.calbeza.sportsbook.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Cards the casino page opens over its stack, and what their own pages do with them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardStackTest {
    private lateinit var screen: MainScreen

    @Before
    fun start() { screen = MainScreen(AppStart.startServer()) }

    @After
    fun stop() = screen.server.stop()

    @Test
    fun aGameLaunchedByTheCasinoPageOpensACardThatTheGameClosesAgain() {
        val casino = screen.casino
        val game = "${screen.server.domain}/casino/games/slots"
        screen.pageSends(casino.webView, "gaming", """{"message":"Gaming_LaunchGame","url":"$game"}""")
        val card = casino.cards.single() as CardStackItem
        assertEquals(game, card.url)
        screen.idleUntil { screen.loadedUrl(card.webView) == game }
        assertEquals(game, screen.loadedUrl(card.webView))
        screen.pageSends(card.webView!!, "gaming", """{"message":"CLOSE"}""")
        screen.idleUntil { casino.cards.isEmpty() }
        assertTrue(casino.cards.isEmpty())
        // the screen turns after the game has closed: the closed card takes no new size
        val closedWidth = (card as ScaledViewGroup).width
        RuntimeEnvironment.setQualifiers("+land")
        screen.activity.onConfigurationChanged(screen.activity.resources.configuration)
        screen.idle()
        assertEquals(closedWidth, card.width, 0f)
    }

    @Test
    fun backOnALinkCardGoesBackThroughThePagesOpenedInIt() {
        val casino = screen.casino
        val help = "${screen.server.domain}/help/casino"
        val terms = "${screen.server.domain}/help/terms"
        screen.pageSends(casino.webView, "gaming", """{"message":"NAV","url":"$help"}""")
        val card = casino.cards.single() as WebViewCard
        val page = card.webView!!.getWebview()
        screen.idleUntil { page.url == help }
        // the page goes into the card's history, as a device's web view records it
        shadowOf(page).pushEntryToHistory(help)
        // a second link from the casino page opens in the same card
        screen.pageSends(casino.webView, "gaming", """{"message":"NAV","url":"$terms"}""")
        assertEquals(terms, page.url)
        shadowOf(page).pushEntryToHistory(terms)
        screen.activity.onBackPressed()
        assertEquals(help, page.url)
        assertSame(card, casino.cards.single())
    }

    @Test
    fun anIntentLinkOnALinkCardOpensOnlyAnAppThatTakesBrowserLinks() {
        val casino = screen.casino
        screen.pageSends(casino.webView, "gaming", """{"message":"NAV","url":"${screen.server.domain}/help/casino"}""")
        val page = (casino.cards.single() as WebViewCard).webView!!.getWebview()
        val link = "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link))
        val started = shadowOf(screen.activity).nextStartedActivity
        assertEquals("com.google.zxing.client.android", started.`package`)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
    }
}
