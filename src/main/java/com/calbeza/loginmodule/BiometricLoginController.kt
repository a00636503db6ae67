package com.calbeza.loginmodule

import app.biometrics.BiometricsHolder
import com.calbeza.appsflyermodule.AnalyticsEvent
import com.calbeza.appsflyermodule.AppsFlyerManager
import com.calbeza.biometricloginmodule.biometrics.BiometricAuthenticator
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.sportsbook.App

/**
 * Login for the Fingerprint login mode: the sensor hands out the PIN kept for biometric login,
 * which is sent as the login. A refusal, a failed request or an unrecognised user shows the
 * failure popup, whose button goes on to the password login.
 */
class BiometricLoginController : LoginDialogListener, MembersCallback {

    private val service: LoginResponse by lazy { LoginResponse().apply { delegate = this@BiometricLoginController } }
    private var failureView: BiometricLoginView? = null

    override fun onStart() {}

    override fun showLoginDialog(type: ListMode) {
        val request = BiometricAuthenticator.PinRequest { response ->
            val pin = response.getPinText()
            if (pin != null) service.submitPasscode(pin, SavedLoginMode.Fingerprint) else showFailure()
        }
        BiometricsHolder.getInstance().getBiometrics().requestPin(request)
    }

    private fun showFailure() {
        val context = App.appContext
        if (context == null) {
            AppState.logger.error("app context not available for biometric login")
            return
        }
        failureView = BiometricLoginView(context).also { PopupManager.addPopupWithDarkwash(it) }
    }

    override fun onMembersSuccess(result: MembersResponse) {}

    override fun onMembersChanged(response: MembersResponse?) {
        showFailure()
    }

    override fun onMembersError() {
        showFailure()
    }

    override fun onRawMembers(result: ByteArray) {
        LoginStateHolder.store.onLoginSucceeded()
        AppsFlyerManager.logEvent(AnalyticsEvent.Login)
    }

    override fun onStop() {}

    override fun close() {
        failureView?.dismissView()
        failureView = null
    }

    override fun onDestroyView() {}
}
