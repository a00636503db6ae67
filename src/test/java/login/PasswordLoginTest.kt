package login

import android.app.Application
import android.content.Intent
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.loginmodule.ProgramDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The password popup, opened by the casino page's Gaming_Login message. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws: text measured and drawn
@Config(application = Application::class)
class PasswordLoginTest {
    private lateinit var app: ProgramDriver

    @Before
    fun start() {
        app = ProgramDriver()
    }

    @After
    fun stop() = app.stop()

    @Test
    fun wrongPasswordShowsTheErrorForItsCode() {
        app.pageSends("""{"message":"Gaming_Login"}""")
        // the module's strings, not their keys, on the fields and the button
        assertEquals(listOf("Username or email", "Password"), app.all<LabelledInputField>().map { it.placeholder })
        assertEquals("Log In", app.views(app.the<AnimatedOverlayView>()).filterIsInstance<SimpleView>().single().text)
        // the site's #LM# rows, each section with its own items
        assertEquals(listOf(listOf("Need help? Call 0800 111 222", "Forgotten your password?"), listOf("Join now")),
            app.all<StemLayoutView>().map { section -> app.views(section).filterIsInstance<PhoneLinkText>().map { it.text } })
        // shown one below the other, the helpline's question above its line
        val rows = app.all<StemLayoutView>().flatMap { app.views(it) }.filter { it is PhoneLinkText || it is SimpleView }
        assertEquals("Worried about your gambling?", (rows[rows.size - 2] as SimpleView).text)
        assertTrue(rows.all { it.height > 0 })
        rows.zipWithNext { above, below -> assertTrue(app.frame(above).bottom <= app.frame(below).top) }
        app.typeLogin(app.the(), "alice", "wrong-pass")
        assertEquals("Your username or password was not recognised.",
            app.views(app.the<ErrorMessageView>()).filterIsInstance<HyperlinkTextView>().first().text)
        // the grown panel is not covered by the login button below it
        assertTrue(app.the<ErrorMessageView>().let { it.y + it.height } <= app.the<AnimatedOverlayView>().y)
        assertFalse(AppState.metrics.isLoggedIn)
    }

    @Test
    fun tappingTheHelpNumberOpensTheDiallerWithTheRowsNumber() {
        app.pageSends("""{"message":"Gaming_Login"}""")
        val row = app.all<PhoneLinkText>().first()
        assertNull(app.tapText(row))
        // where the number is drawn, in its own colour
        val dial = app.tapText(row, TextStyles.captionCenter.color)
        assertEquals(Intent.ACTION_DIAL, dial?.action)
        assertEquals("tel:0800111222", dial?.data.toString())
    }

    @Test
    fun rightPasswordLogsInAndThePagesAreTold() {
        app.logIn()
        assertTrue(AppState.metrics.isLoggedIn)
        assertNotNull(LoginStateHolder.store.standardAuthenticationToken)
        assertTrue(app.all<LoginView>().isEmpty())
    }
}
