/*
 * Builds the modal dialogs of the biometric login flow: a prompt whose confirm and cancel buttons
 * report the user's choice to a BiometricDelegate, and single-button notices for a failed and a
 * completed setup. Each method attaches its buttons first and shows the dialog last with
 * animateWithPriority. Every button passes autoDismiss = false, so a dialog closes only through
 * the animateOut call in that button's action.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.appsflyermodule.AnalyticsEvent
import com.calbeza.appsflyermodule.AppsFlyerManager
import com.calbeza.gen6.util.DialogNotifier
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.PreferenceStore
import app.modal.MlKey
import app.modal.ModalActionButton
import app.modal.ModalDialog

class BiometricLoginDialogs(private val context: Context) {
    /**
     * The delegate receives either onEnable or onDefer, never both, because the two actions share
     * the fired flag; confirm closes the dialog before calling onEnable, while cancel calls
     * onDefer first.
     */
    fun showBiometricPrompt(delegate: BiometricDelegate) {
        // Only the first button press on this prompt takes effect
        var fired = false
        val d = ModalDialog(context)
        val preferences = PreferenceStore.get<LoginPreferences>()
        d.addContent(BiometricButton(context))
        d.showMlMessage(
            mlKey = MlKey("usebiometrics", ModuleName.LoginModule),
            style = ModalActionButton.ButtonStyle.CONFIRM,
            autoDismiss = false,
            action = {
                if (fired) return@showMlMessage
                fired = true
                preferences.maxRetries = 0
                d.animateOut()
                delegate.onEnable()
            }
        )
        // Chosen once, when the prompt is built: a maxRetries of 0 or 1 gives authnothanks, and 2
        // or more gives authnotnow.
        val keyText = if (preferences.maxRetries < 2) "authnothanks" else "authnotnow"
        d.showMlMessage(
            mlKey = MlKey(keyText, ModuleName.LoginModule),
            style = ModalActionButton.ButtonStyle.CANCEL,
            autoDismiss = false,
            action = {
                if (fired) return@showMlMessage
                fired = true
                delegate.onDefer()
                d.animateOut()
            }
        )
        d.animateWithPriority()
    }
    fun showUnsuccessfulDialog() {
        val queryDialog = ModalDialog(context, MlKey("biometricloginwasunsuccessful", ModuleName.LoginModule))
        queryDialog.showMlMessage(
            mlKey = MlKey("continue", ModuleName.LoginModule),
            style = ModalActionButton.ButtonStyle.CONFIRM,
            autoDismiss = false,
            action = { queryDialog.animateOut() }
        )

        // Sent before the dialog is shown, in the same order as notifySuccess in
        // showEnabledDialog.
        DialogNotifier.notifyFailure(queryDialog)
        queryDialog.animateWithPriority()
    }

    fun showEnabledDialog() {
        val queryDialog = ModalDialog(context, MlKey("biometricloginisnowenabled", ModuleName.LoginModule))
        queryDialog.showMlMessage(
            mlKey = MlKey("continue", ModuleName.LoginModule),
            style = ModalActionButton.ButtonStyle.CONFIRM,
            autoDismiss = false,
            action = { queryDialog.animateOut() }
        )

        // Logged when the dialog is built, before the user presses continue.
        AppsFlyerManager.logEvent(AnalyticsEvent.BiometricLoginSetup)
        DialogNotifier.notifySuccess(queryDialog)
        queryDialog.animateWithPriority()
    }
}
