package com.calbeza.loginmodule

import android.app.Application
import android.content.pm.PackageManager
import android.widget.EditText
import app.modal.ModalDialog
import com.calbeza.gen6.data.AppState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * The login jobs from the program's start: the casino page's messages reach login through the
 * androidMessageHandlers interface, answered by the site stand-in's login endpoints.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginFlowsTest {
    private lateinit var app: ProgramDriver
    private val store get() = LoginStateHolder.store

    @Before
    fun start() {
        app = ProgramDriver()
    }

    @After
    fun stop() = app.stop()

    @Test
    fun passcodeSetupRefusesWeakPinsByTheServersRules() {
        app.logIn()
        app.pageSends("""{"message":"Enable_PassCode"}""")
        app.enterSetupPin("1234") // consecutive digits: refused by the rules
        app.enterSetupPin("7391")
        app.tapNext()
        app.enterSetupPin("7391")
        app.tapNext()
        assertEquals(Store.MethodState.Enabled, store.getAuthenticationMethods(app.activity).passcode)
    }

    private fun setUpPasscodeThenLogOut(pin: String) {
        app.logIn()
        app.pageSends("""{"message":"Enable_PassCode"}""")
        app.enterSetupPin(pin)
        app.tapNext()
        app.enterSetupPin(pin)
        app.tapNext()
        app.tapButton("continue")
        app.logOut()
    }

    private fun enterPasscode(pin: String) {
        val field = app.views(app.the<PasscodeInputView>()).filterIsInstance<EditText>().single()
        pin.forEach { field.append(it.toString()) }
        app.idle()
    }

    @Test
    fun passcodeLoginAfterLogout() {
        setUpPasscodeThenLogOut("7391")
        app.pageSends("""{"message":"Gaming_Login"}""")
        enterPasscode("7391")
        assertTrue(AppState.metrics.isLoggedIn)
    }

    @Test
    fun threeWrongPasscodesLockThePasscodeLoginOut() {
        setUpPasscodeThenLogOut("7391")
        app.pageSends("""{"message":"Gaming_Login"}""")
        enterPasscode("1111")
        enterPasscode("2222")
        assertTrue(app.all<LoginFormView>().isEmpty())
        enterPasscode("3333")
        assertEquals(1, app.all<LoginFormView>().size)
        assertFalse(AppState.metrics.isLoggedIn)
        // its continue button slides the panel away and opens the login again
        app.views(app.the<LoginFormView>()).filterIsInstance<ContinueButtonView>().single().tapHandler!!.invoke(app.tap())
        app.idle()
        assertTrue(app.all<LoginFormView>().isEmpty())
        assertEquals(1, app.all<LoginPasscodeView>().size)
    }

    @Test
    fun biometricOptInAfterPasswordLoginThenBiometricLogin() {
        shadowOf(app.activity.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        app.logIn()
        app.tapButton("usebiometrics")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.idle()
        assertTrue(app.all<ModalDialog>().any { app.boundKey(it) == "biometricloginisnowenabled" })
        assertTrue(store.isBiometricLoginEnabled())
        app.tapButton("continue")

        app.logOut()
        app.pageSends("""{"message":"Gaming_Login"}""")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.idle()
        assertTrue(AppState.metrics.isLoggedIn)
    }

    private fun biometricLoginUnrecognisedAfterLogout() {
        app.logIn()
        shadowOf(app.activity.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        app.pageSends("""{"message":"Enable_Biometrics"}""")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.idle()
        app.tapButton("continue")
        app.logOut()
        app.pageSends("""{"message":"Gaming_Login"}""")
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts")
        app.idle()
    }

    @Test
    fun unrecognisedBiometricLoginShowsTheFailurePopup() {
        biometricLoginUnrecognisedAfterLogout()
        assertEquals(1, app.all<BiometricLoginView>().size)
        assertFalse(AppState.metrics.isLoggedIn)
    }

    @Test
    fun theFailurePopupsPasswordButtonOpensThePasswordPopup() {
        biometricLoginUnrecognisedAfterLogout()
        app.all<AuthPasswordLabel>().single().tapHandler!!.invoke(app.tap())
        app.idle()
        assertTrue(app.all<BiometricLoginView>().isEmpty())
        assertEquals(1, app.all<login.LoginView>().size)
    }

    @Test
    fun anExpiredSessionLogsOutAndShowsTheLogoutModal() {
        app.logIn()
        var ended = false
        store.add(Store.Callback { ended = true })
        // the casino page says its session has expired
        app.pageSends("true", method = "ns_appconsolemodule_app.sessionExpired")
        assertTrue(ended)
        assertFalse(AppState.metrics.isLoggedIn)
        assertNull(store.standardAuthenticationToken)
        assertEquals(1, app.all<LogoutModal>().size)
    }
}
