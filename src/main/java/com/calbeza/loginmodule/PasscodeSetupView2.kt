/*
 * Passcode creation screen shown inside a ModalDialog. It stacks a message label, a
 * PasscodeSetupView input, a NextButtonView and a cancel button. Each entered passcode goes to a
 * lazily built SetPinRequest whose callback is this view. Input changes and results arrive through
 * the listener overrides. The three ending callbacks each close the modal first, then after 0.2
 * seconds show a success or failure dialog and lay out the children again.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.ui.after
import android.content.Context
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.appsflyermodule.AnalyticsEvent
import com.calbeza.appsflyermodule.AppsFlyerManager
import app.modal.ModalDialog
import theme.Theme

class PasscodeSetupView2(context: Context, private val modal: ModalDialog) : LayoutHost(context), LoginPromptListener, PasscodeInputListener {

    /**
     * Created on first use, which is the first submitted passcode, with this view set as its
     * callback.
     */
    private val passcodeSetupRequest: SetPinRequest by lazy {
        SetPinRequest().apply {
            callback = this@PasscodeSetupView2
        }
    }

    private val passcodeField = NextButtonView(context)
    private val cancelButton = CancelButton(context).apply {
        tapHandler = { clearAndCloseModal() }
    }
    private val messageLabel = CreatePasscodeView(context)
    private val clearButton = PasscodeSetupView(context).apply {
        tapHandler = { resetInput() }
    }

    override fun onCreateChildren() {
        makeTransparent()
        layout = createStackLayout()
        messageLabel.percentWidth = ScreenMetrics.fullWidthPercent
        clearButton.percentWidth = ScreenMetrics.fullWidthPercent

        addChild(messageLabel)
        addChild(clearButton)

        passcodeField.height = 50f
        passcodeField.percentWidth = ScreenMetrics.fullWidthPercent
        addChild(passcodeField)

        cancelButton.height = 50f
        cancelButton.percentWidth = ScreenMetrics.fullWidthPercent
        addChild(cancelButton)

        // The input view reports to this screen. The next button's events go to the input view,
        // not directly here.
        clearButton.setListener(this)
        passcodeField.nextListener = clearButton

        // Focus is requested with a 0.3-second delay rather than during child creation.
        after(0.3f) { resetInput() }
    }

    override fun onPasscodeEntered(passcode: String) {
       passcodeSetupRequest.submitPasscode(passcode)
    }

    override fun onKeypadCleared() {
        passcodeField.color = Theme.primaryColor()
    }

    override fun onKeypadReset() {
        messageLabel.setLabelText(reenterPasscodeKey)
    }

    override fun onKeypadHidden() {
        passcodeField.color = Theme.secondaryColor()
    }

    /**
     * Success path: the analytics event is logged at once, before the delayed success dialog
     * appears.
     */
    override fun onDismissed() {
        clearAndCloseModal()
        after(0.2f) { onNavigateBack(this@PasscodeSetupView2) }
        AppsFlyerManager.logEvent(AnalyticsEvent.PasscodeActivated)
    }

    /**
     * This and onAttemptsExceeded end in the same setup-failed dialog; only the helper they call
     * differs.
     */
    override fun onLoginRequired() {
        clearAndCloseModal()
        after(0.2f) { onDismissSetup(this@PasscodeSetupView2) }
    }

    override fun onAttemptsExceeded() {
        clearAndCloseModal()
        after(0.2f) { onCancelSetup(this@PasscodeSetupView2) }
    }

    /**
     * Hides the keyboard before animating the modal out; the cancel button and every ending
     * callback use this.
     */
    private fun clearAndCloseModal() {
        clearButton.dismissKeyboard()
        modal.animateOut()
    }

    private fun resetInput() {
        clearButton.focusInput()
    }

    companion object {
        private const val reenterPasscodeKey = "pleasereenterpasscode"

        private fun onNavigateBack(q: PasscodeSetupView2) {
            PasscodeDialogs.instance.showPasscodeSetSuccess(q.context)
            q.layoutChildren()
        }

        private fun onDismissSetup(q: PasscodeSetupView2) {
            PasscodeDialogs.instance.showSetupFailed(q.context)
            q.layoutChildren()
        }

        private fun onCancelSetup(q: PasscodeSetupView2) {
            PasscodeDialogs.instance.showSetupFailed(q.context)
            q.layoutChildren()
        }
    }
}
