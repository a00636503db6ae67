package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.util.DialogNotifier
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.gen6.util.UsageEvent
import com.calbeza.gen6.util.UsageTracker
import app.modal.MlKey
import app.modal.ModalActionButton
import app.modal.ModalDialog

class BiometricLoginDialogs(private val context: Context) {
    fun showBiometricPrompt(delegate: BiometricDelegate) {
        // Only the first button press on this prompt takes effect
        var fired = false
        val d = ModalDialog(context)
        // Loaded once. Both button actions and the cancel label read this same instance.
        val preferences = PreferenceStore.get<LoginPreferences>()
        d.addContent(BiometricButton(context))
        d.showMlMessage(
            key = MlKey("usebiometrics", ModuleName.LoginModule),
            style = ModalActionButton.ButtonStyle.CONFIRM,
            hidden = false,
            action = {
                if (fired) return@showMlMessage
                fired = true
                preferences.maxRetries = 0
                d.animateIn()
                delegate.onEnable()
            }
        )
        // maxRetries below 2 labels the cancel button "authnothanks"; 2 or more labels it
        // "authnotnow".
        val keyText = if (preferences.maxRetries < 2) "authnothanks" else "authnotnow"
        d.showMlMessage(
            key = MlKey(keyText, ModuleName.LoginModule),
            style = ModalActionButton.ButtonStyle.CANCEL,
            hidden = false,
            action = {
                if (fired) return@showMlMessage
                fired = true
                delegate.onDefer()
                d.animateIn()
            }
        )
        d.show()
    }
    fun showUnsuccessfulDialog() {
        val queryDialog = ModalDialog(context, MlKey("biometricloginwasunsuccessful", ModuleName.LoginModule))
        queryDialog.showMlMessage(
            key = MlKey("continue", ModuleName.LoginModule),
            style = ModalActionButton.ButtonStyle.CONFIRM,
            hidden = false,
            action = { queryDialog.animateIn() }
        )

        // The failure notice is raised for every call, before the dialog is shown.
        DialogNotifier.notifyFailure(queryDialog)
        queryDialog.show()
    }

    fun showEnabledDialog() {
        val queryDialog = ModalDialog(context, MlKey("biometricloginisnowenabled", ModuleName.LoginModule))
        queryDialog.showMlMessage(
            key = MlKey("continue", ModuleName.LoginModule),
            style = ModalActionButton.ButtonStyle.CONFIRM,
            hidden = false,
            action = { queryDialog.animateIn() }
        )

        // Counted each time the confirmation is built, before it is shown, and regardless of
        // whether continue is pressed.
        UsageTracker.track(UsageEvent.BiometricLoginSetup)
        DialogNotifier.notifySuccess(queryDialog)
        queryDialog.show()
    }
}
