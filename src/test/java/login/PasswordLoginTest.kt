package login

import android.app.Application
import com.calbeza.gen6.data.AppState
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.loginmodule.ProgramDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The password popup, opened by the casino page's Gaming_Login message. */
@RunWith(RobolectricTestRunner::class)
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
        app.typeLogin(app.the(), "alice", "wrong-pass")
        assertEquals("failedlogin_notrecognised", app.boundKey(app.the<ErrorMessageView>()))
        assertFalse(AppState.metrics.isLoggedIn)
    }

    @Test
    fun rightPasswordLogsInAndThePagesAreTold() {
        app.logIn()
        assertTrue(AppState.metrics.isLoggedIn)
        assertNotNull(LoginStateHolder.store.standardAuthenticationToken)
        assertTrue(app.all<LoginView>().isEmpty())
    }
}
