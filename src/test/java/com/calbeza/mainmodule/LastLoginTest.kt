package com.calbeza.mainmodule

import android.app.Application
import android.content.Intent
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.loginmodule.ProgramDriver
import com.calbeza.sportsbook.ScriptRecordingWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The last-login modal, shown when the page reports the last login time after a login. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws: text measured and drawn
@Config(application = Application::class, shadows = [ScriptRecordingWebView::class])
class LastLoginTest {
    private lateinit var app: ProgramDriver

    @Before
    fun start() {
        app = ProgramDriver()
    }

    @After
    fun stop() = app.stop()

    /** The page's report of the last login time, in seconds. */
    private fun pageReportsTheLastLogin() = app.pageSends("1765962000", method = NativeEvent.LastLoginAvailable.value)

    private fun idleUntilPagesTold(text: String) {
        repeat(100) { if (app.pageScripts().any { it.contains(text) }) return; app.idle(5) }
        throw AssertionError("no page was told $text: " + app.pageScripts())
    }

    @Test
    fun lastLoginMessageShowsTheLastLoginModal() {
        app.logIn()
        pageReportsTheLastLogin()
        // the site's #LLM# rows under their container
        val card = app.the<LastLoginView>()
        val rows = app.views(card).filterIsInstance<StemLayoutView>().single().let { app.views(it) }.filterIsInstance<PhoneLinkTextView>()
        assertEquals(listOf("Not you? Call us", "\u00010800 111 222\u0001"), rows.map { it.text })
        // the card's frame holds its Continue button and its rows
        app.views(card).filter { it in rows || it.javaClass.simpleName == "ContinueButton" }.also { assertEquals(3, it.size) }
            .forEach { assertTrue(app.frame(card).contains(app.frame(it))) }
    }

    @Test
    fun tappingTheNumberOnTheCardOpensTheDiallerWithTheRowsNumber() {
        app.logIn()
        pageReportsTheLastLogin()
        val row = app.all<PhoneLinkTextView>().last()
        assertNull(app.tapText(row))
        val dial = app.tapText(row, largeCenteredAccent().color)
        assertEquals(Intent.ACTION_DIAL, dial?.action)
        assertEquals("tel:0800111222", dial?.data.toString())
    }

    @Test
    fun theCardShowsTheUsersNameAndBalanceAndThePageIsToldTheCreditedBalance() {
        app.logIn()
        // the casino page subscribes to the session's balance topic
        val topic = "${LoginStateHolder.store.standardAuthenticationToken}_BAL"
        app.pageSends("""{"topic":"$topic","callback":"onPrivate"}""", method = NativeEvent.PrivatePushSubscribe.value)
        idleUntilPagesTold("BL=125.50;")
        pageReportsTheLastLogin()
        val texts = app.views(app.the<LastLoginView>()).filterIsInstance<SimpleView>().map { it.text }
        assertTrue(texts.toString(), texts.containsAll(listOf("alice", "£125.50")))

        app.server.push.credit("alice", "10.00")
        idleUntilPagesTold("BL=135.50;")
        val answer = "(\"20\",\"SPTBK_BAL\",\"135.50\")"
        val before = app.pageScripts().count { it.endsWith(answer) }
        app.pageSends("true", method = NativeEvent.BalanceChanged.value)
        assertTrue(app.pageScripts().toString(), app.pageScripts().count { it.endsWith(answer) } > before)
    }
}
