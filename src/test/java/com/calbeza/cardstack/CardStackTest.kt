package com.calbeza.cardstack

import android.app.Application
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
}
