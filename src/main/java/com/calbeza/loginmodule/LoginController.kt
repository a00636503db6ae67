/*
 * Drives the login popup and the passcode-setup outcomes through the shared
 * LoginStateHolder.store. The passcode view is built once at construction, and only if an app
 * context exists; showLoginDialog adds it as a popup and close dismisses it. Setup success or
 * failure is recorded and then reported through the PasscodeDialogs instance. A dismissal either
 * restarts login at once or, with passcode enabled, defers the restart through a store callback.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.sportsbook.App

class LoginController : LoginDialogListener, LoginPromptListener {
    private val viewModel by lazy { createViewModel() }
    /**
     * Stays null if construction ran without an app context, and showLoginDialog and close then do
     * nothing.
     */
    private var passcodeView: LoginPasscodeView? = null

    init {
        val context = App.appContext
        if (context != null) {
            passcodeView = LoginPasscodeView(context)
        } else {
            AppState.logger.error("app context not available for login")
        }
    }

    private fun createViewModel(): PasscodeDialogs {
        return PasscodeDialogs.instance
    }

    /**
     * Shows the login again for the saved login mode.
     */
    private fun restartLogin() {
        LoginStateHolder.store.showLogin()
    }

    override fun onStart() {
        LoginStateHolder.store.clear()
    }

    override fun onStop() {}

    /**
     * The passcode could not be set.
     */
    override fun onLoginRequired() {
        val context = App.appContext
        if (context != null) {
            PasscodeSetupRecorder.instance().recordSetupFailure(context)
            viewModel.showSetupFailed(context)
        } else {
            AppState.logger.error("app context not available for passcode setup failed")
        }
    }

    fun onPasscodeSetup() {
        val context = App.appContext
        if (context != null) {
            PasscodeSetupRecorder.instance().recordSetup(context)
            viewModel.showPasscodeSetSuccess(context)
        } else {
            AppState.logger.error("app context not available for passcode setup")
        }
    }

    override fun onDestroyView() {}

    override fun showLoginDialog(type: ListMode) {
        // The type argument is ignored, so the same passcode view is shown for every mode.
        passcodeView?.let { PopupManager.addPopup(it, 0f) }
    }

    override fun close() {
        passcodeView?.dismiss()
    }

    override fun onDismissed() {
        if (LoginStateHolder.store.isPasscodeEnabled) {
            // With passcode enabled the restart is not immediate: the store holds a callback that
            // later calls onSessionExpired.
            LoginStateHolder.store.add(Store.Callback(::onSessionExpired))
        } else {
            restartLogin()
        }
    }

    private fun onSessionExpired() {
        restartLogin()
    }
}
