package com.calbeza.loginmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.sportsbook.App
import login.LoginView

class LoginDialogPresenter : LoginDialogListener {

    private lateinit var loginDialogue: LoginView

    /**
     * Without an app context, only an error is reported and loginDialogue is never assigned.
     */
    init {
        val context = App.helper.appContext()
        if (context != null) {
            loginDialogue = LoginView(context)
        } else {
            AppState.gate.error("app context not available for login")
        }
    }

    override fun onStart() {
    }

    override fun showLoginDialog(type: ListMode) {
        // canShowKML is updated only when authMethods is non-null. Otherwise its previous value
        // stays.
        PreferenceStore.get<LoginPreferences>().authMethods?.let {
            loginDialogue.canShowKML = it.contains(SavedLoginMode.KML.value)
        }
        PopupManager.addPopup(loginDialogue, 0f)
    }

    override fun onStop() {
    }

    override fun close() {
        loginDialogue.detachFromSession()
    }

    override fun onDestroyView() {
    }
}
