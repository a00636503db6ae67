package com.calbeza.loginmodule

import com.calbeza.gen6.ui.after
import android.content.Context
import app.modal.ModalActionButton
import app.modal.ModalDialog
import app.modal.MlKey
import com.calbeza.gen6.util.DialogPresenter
import com.calbeza.gen6.util.ModuleName

/**
 * One shared instance, created on first access to instance. The private constructor blocks any
 * other instance.
 */
class PasscodeDialogs private constructor() {
    companion object {
        private val instanceLazy = lazy {
            PasscodeDialogs()
        }

        val instance: PasscodeDialogs get() = instanceLazy.value
    }

    fun showPasscodeSetup(context: Context) {
        ModalDialog(context).apply {
            // The setup view receives the dialog that holds it.
            addContent(PasscodeSetupView2(context, this))
        }.show()
    }

    fun showPasscodeSetSuccess(context: Context) {
        // Title and message are localisation keys in the login module. The single Continue button
        // has no action.
        ModalDialog(context,
            title = MlKey(key = "your4digitpasscodeisnowset", moduleName = ModuleName.LoginModule),
            message = MlKey(key = "nexttime", moduleName = ModuleName.LoginModule),
        ).apply {
            addButton(MlKey(key = "continue", moduleName = ModuleName.LoginModule))
            show()
            DialogPresenter.presentSuccess(this)
        }
    }

    fun showSetupFailed(context: Context) {
        ModalDialog(
            context,
            MlKey(key = "passcodesetupfailed", moduleName = ModuleName.LoginModule),
            MlKey(key = "therehasbeenaproblemsettingupyourpasscode", moduleName = ModuleName.LoginModule)
        ).apply {
            // Try again reopens setup after a 0.2 s delay, in a new dialog. Cancel uses the cancel
            // style and has no action.
            addButton(MlKey(key = "tryagain", moduleName = ModuleName.LoginModule), action = {
                after(delay = 0.2f) {
                    showPasscodeSetup(context)
                }
            })
            addButton(MlKey(key = "cancel", moduleName = ModuleName.LoginModule), ModalActionButton.ButtonStyle.CANCEL)
            show()
            // Unlike the success dialog, this goes through DialogPresenter.present rather than
            // presentSuccess.
            DialogPresenter.present(this)
        }
    }
}
