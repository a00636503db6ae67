package com.calbeza.mainmodule

import android.app.Application
import android.view.MotionEvent
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.sportsbook.locale.mainmodule.GeolocationHost
import com.google.gson.JsonParser
import java.io.File
import login.AnimatedOverlayView
import login.LoginView
import login.TextInputContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sitestub.SiteServer

/**
 * Limit-breach dialogues. This build's locale host attaches the breach manager with breaches not
 * required (GeolocationHost.isEnabled is false), so the test attaches it as a locale requiring them
 * does, over the running main screen of a user logged in through the login popup.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LimitBreachesTest {
    private var server: SiteServer? = null

    @After
    fun stop() { server?.stop() }

    @Test
    fun limitsFallingDueShowOneBreachDialogueAtATimeTheNextWhenTheFirstCloses() {
        // both of alice's limits fall due at login; a breach dialogue closes itself after 1 s
        val data = JsonParser.parseString(File("stubs/server/site-data.json").readText()).asJsonObject
        val breaches = data.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("breaches")
        breaches[0].asJsonObject.addProperty("minutesAfterLogin", 0)
        breaches.add(breaches[0].deepCopy().asJsonObject.apply { addProperty("breachTypeId", 2) })
        data.getAsJsonObject("breachTexts").addProperty("countdownSeconds", 1)
        val file = File.createTempFile("site-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
        val screen = MainScreen(SiteServer.start(file).also { server = it })
        screen.pageSends(screen.casino.webView, "gaming", """{"message":"Gaming_Login"}""")
        val login = screen.shown<LoginView>()!!
        val (user, pass) = screen.views(login).filterIsInstance<TextInputContainer>()
        user.inputField.text = "alice"
        pass.inputField.text = "alice-pass-1"
        screen.views(login).filterIsInstance<AnimatedOverlayView>().single().tapHandler!!
            .invoke(TapEvent(Point2(0f, 0f), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0)))
        screen.idle(30)
        GeolocationHost.onRootViewAttached(screen.mainModule, true)
        screen.idleUntil { screen.shown<DialogueView>() != null }
        val first = screen.views().filterIsInstance<DialogueView>().single()
        screen.idleUntil { screen.shown<DialogueView>().let { it != null && it !== first } }
        val next = screen.views().filterIsInstance<DialogueView>().single()
        assertNotSame(first, next)
        val texts = (first.payload!!.breaches + next.payload!!.breaches).map { it.bodyText1 }.toSet()
        assertEquals(setOf("Your deposit limit was reached.", "Your loss limit was reached."), texts)
    }
}
