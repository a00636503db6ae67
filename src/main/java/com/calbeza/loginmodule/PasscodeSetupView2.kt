package com.calbeza.loginmodule

import com.calbeza.gen6.ui.after
import android.content.Context
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.Percentage
import com.calbeza.gen6.ui.verticalLayout
import com.calbeza.gen6.util.AnalyticsEvent
import com.calbeza.gen6.util.AnalyticsTracker
import com.calbeza.gen6.util.NavigationHelper
import app.modal.ModalDialog
import theme.Theme

class PasscodeSetupView2(context: Context, private val modal: ModalDialog) : LayoutHost(context), LoginPromptListener, PasscodeInputListener {

    /**
     * Created on first submission, which also registers this view as the request's callback.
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
        layout = verticalLayout()
        messageLabel.percentWidth = Percentage.full()
        clearButton.percentWidth = Percentage.full()

        addChild(messageLabel)
        addChild(clearButton)

        passcodeField.height = 50f
        passcodeField.percentWidth = Percentage.full()
        addChild(passcodeField)

        cancelButton.height = 50f
        cancelButton.percentWidth = Percentage.full()
        addChild(cancelButton)

        // Entries flow from passcodeField to clearButton, which reports back to this view.
        clearButton.setListener(this)
        passcodeField.nextListener = clearButton

        // The first reset is deferred by 0.3 s rather than run while the children are being
        // created.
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
     * The modal closes first. The success dialog and navigation follow 0.2 s later, while
     * analytics is tracked at once.
     */
    override fun onDismissed() {
        clearAndCloseModal()
        after(0.2f) { onNavigateBack(this@PasscodeSetupView2) }
        AnalyticsTracker.track(AnalyticsEvent.PasscodeActivated)
    }

    /**
     * Both failure paths close the modal, then show the setup-failed dialog and dismiss this view.
     */
    override fun onLoginRequired() {
        clearAndCloseModal()
        after(0.2f) { onDismissSetup(this@PasscodeSetupView2) }
    }

    override fun onAttemptsExceeded() {
        clearAndCloseModal()
        after(0.2f) { onCancelSetup(this@PasscodeSetupView2) }
    }

    private fun clearAndCloseModal() {
        clearButton.focusInput()
        modal.close()
    }

    private fun resetInput() {
        clearButton.resetInput()
    }

    companion object {
        private const val reenterPasscodeKey = "pleasereenterpasscode"

        private fun onNavigateBack(q: PasscodeSetupView2) {
            PasscodeDialogs.newInstance().showPasscodeSetSuccess(q.context)
            NavigationHelper.navigateBackTo(q)
        }

        private fun onDismissSetup(q: PasscodeSetupView2) {
            PasscodeDialogs.newInstance().showSetupFailed(q.context)
            NavigationHelper.dismissView(q)
        }

        private fun onCancelSetup(q: PasscodeSetupView2) {
            PasscodeDialogs.newInstance().showSetupFailed(q.context)
            NavigationHelper.dismissView(q)
        }
    }
}
