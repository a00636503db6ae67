/*
 * Starts a preference load on creation and again each time the login dialog is requested, unless
 * app metrics block or defer preference loading. Closing dismisses the held LoginView when one is
 * set.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.data.AppState
import login.LoginView

class LoginSession : LoginDialogListener {
    private var session: LoginView? = null
    private var preferenceLoader = LoginPreferenceLoader()

    init {
        if (!AppState.metrics.isPreferenceLoadBlocked() && !AppState.metrics.isPreferenceLoadDeferred()) {
            preferenceLoader.load()
        }
    }

    override fun onDestroyView() {}

    override fun showLoginDialog(type: ListMode) {
        if (!AppState.metrics.isPreferenceLoadBlocked() && !AppState.metrics.isPreferenceLoadDeferred()) {
            preferenceLoader.load()
        }
    }

    override fun close() {
        session?.dismiss()
    }

    override fun onStart() {}

    override fun onStop() {}
}
