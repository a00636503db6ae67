package com.calbeza.cardstack

import android.app.Application
import com.calbeza.mainmodule.MainScreen
import com.calbeza.sportsbook.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
}
