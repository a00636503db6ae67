/*
 * Shows the passcode setup flow's modal dialogs through one lazily created shared instance: the
 * setup form, a success notice and a failure notice. Each dialog is built, given its buttons, then
 * animated in with priority. The failure dialog's retry button reopens the setup form, so setup
 * can loop until it succeeds or is cancelled.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.ui.after
import android.content.Context
import app.modal.ModalActionButton
import app.modal.ModalDialog
import app.modal.MlKey
import com.calbeza.gen6.util.DialogNotifier
import com.calbeza.gen6.util.ModuleName

class PasscodeDialogs private constructor() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the instance is created once.
         */
        private val instanceLazy = lazy {
            PasscodeDialogs()
        }

        val instance: PasscodeDialogs get() = instanceLazy.value
    }

    fun showPasscodeSetup(context: Context) {
        ModalDialog(context).apply {
            // The setup view gets the dialog itself as well as the context.
            addContent(PasscodeSetupView2(context, this))
        }.animateWithPriority()
    }

    fun showPasscodeSetSuccess(context: Context) {
        ModalDialog(context,
            mlTitle = MlKey(key = "your4digitpasscodeisnowset", moduleName = ModuleName.LoginModule),
            mlBody = MlKey(key = "nexttime", moduleName = ModuleName.LoginModule),
        ).apply {
            showMlMessage(MlKey(key = "continue", moduleName = ModuleName.LoginModule))
            animateWithPriority()
            DialogNotifier.notifySuccess(this)
        }
    }

    fun showSetupFailed(context: Context) {
        ModalDialog(
            context,
            MlKey(key = "passcodesetupfailed", moduleName = ModuleName.LoginModule),
            MlKey(key = "therehasbeenaproblemsettingupyourpasscode", moduleName = ModuleName.LoginModule)
        ).apply {
            showMlMessage(MlKey(key = "tryagain", moduleName = ModuleName.LoginModule), action = {
                after(0.2f) {
                    showPasscodeSetup(context)
                }
            })
            showMlMessage(MlKey(key = "cancel", moduleName = ModuleName.LoginModule), ModalActionButton.ButtonStyle.CANCEL)
            animateWithPriority()
            // Unlike the success dialog, this one is announced as a failure.
            DialogNotifier.notifyFailure(this)
        }
    }
}
