package com.calbeza.loginmodule

import android.app.Application
import android.content.pm.PackageManager
import app.modal.ModalDialog
import com.calbeza.gen6.util.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt

/** The login state machine's rules: which login is shown, what the pages are told, error paths. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreTest {
    private lateinit var app: ProgramDriver
    private val store get() = LoginStateHolder.store

    @Before
    fun start() {
        app = ProgramDriver()
    }

    @After
    fun stop() = app.stop()

    @Test
    fun aSavedLoginModeTheSiteNoLongerOffersFallsBackToThePasswordPopup() {
        PreferenceStore.get<LoginPreferences>().apply {
            authMethods = arrayOf(SavedLoginMode.Standard.value)
            loginMode = SavedLoginMode.Pin.value
        }
        app.pageSends("""{"message":"Gaming_Login"}""")
        assertEquals(1, app.all<login.LoginView>().size)
        assertTrue(app.all<LoginPasscodeView>().isEmpty())
    }

    @Test
    fun closingTheLoginCountsAsCancelledOnce() {
        val events = ArrayList<String>()
        store.subscribe(object : LoginListener {
            override fun onLoginStarted() { events.add("started") }
            override fun onLoginCancelled() { events.add("cancelled") }
        })
        app.pageSends("""{"message":"Gaming_Login"}""")
        store.reset()
        app.idle()
        store.reset()
        app.idle()
        assertEquals(listOf("started", "cancelled"), events)
    }

    @Test
    fun aSessionCallbackRunsOnceWhenTheSessionEnds() {
        var runs = 0
        store.add(Store.Callback { runs++ })
        store.clearSession()
        store.clearSession()
        assertEquals(1, runs)
    }

    @Test
    fun thePagesAreToldWhatTheDeviceAndTheSiteOffer() {
        app.logIn()
        assertEquals(Store.MethodState.Unavailable, store.getAuthenticationMethods(app.activity).biometrics)
        assertEquals(Store.MethodState.Disabled, store.getAuthenticationMethods(app.activity).passcode)
        shadowOf(app.activity.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        assertEquals(Store.MethodState.Disabled, store.getAuthenticationMethods(app.activity).biometrics)
        PreferenceStore.get<LoginPreferences>().authMethods = arrayOf(SavedLoginMode.Standard.value)
        assertEquals(Store.MethodState.Unavailable, store.getAuthenticationMethods(app.activity).passcode)
    }

    @Test
    fun aFailedBiometricSetupLeavesBiometricsOffAndSaysSo() {
        app.logIn()
        shadowOf(app.activity.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        app.pageSends("""{"message":"Enable_Biometrics"}""")
        assertEquals(Store.MethodState.Enabled, store.getAuthenticationMethods(app.activity).biometrics)
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "Cancelled")
        app.idle()
        assertEquals(Store.MethodState.Disabled, store.getAuthenticationMethods(app.activity).biometrics)
        assertFalse(store.isBiometricLoginEnabled())
        assertTrue(app.all<ModalDialog>().any { app.boundKey(it) == "biometricloginwasunsuccessful" })
    }
}
