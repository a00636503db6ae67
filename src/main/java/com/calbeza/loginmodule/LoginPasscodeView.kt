/*
 * A full-width popup that hides off-screen until its first layout, then slides down and focuses
 * the passcode input. Entered passcodes go through PasscodePresenter, whose results come back
 * through PasscodeCallback. Each result counts as an attempt, and the input is reset until
 * MAX_ATTEMPTS is reached. dismiss slides the view back up, and when that tween completes,
 * showNextPopup picks the follow-up popup from attemptCount and forgotPasscodeTapped.
 */
package com.calbeza.loginmodule

import theme.Theme
import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import com.calbeza.appsflyermodule.AnalyticsEvent
import com.calbeza.appsflyermodule.AppsFlyerManager
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayoutOnce
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.QuarticEasings
import com.calbeza.gen6.util.ModuleName

/**
 * Popup that slides in from above and accepts a passcode. After MAX_ATTEMPTS failed results it
 * shows the authentication-failed popup, and after "forgot" the forgotten-passcode popup.
 */
class LoginPasscodeView(context: Context) : LayoutHost(context), PopupComponent, PasscodeCallback {

    private val titleBar = LoginHeaderView(context)
    /**
     * The presenter reports back to this view, so onMembersResult and onLoginSuccess are called
     * from the presenter's service callbacks.
     */
    private val presenter = PasscodePresenter().apply { listener = this@LoginPasscodeView }
    private val passcodeInput = PasscodeInputView(context).apply {
        passcodeModal = this@LoginPasscodeView
        percentWidth = 1f
        tapHandler = { requestInputFocus() }
    }

    private val promptLabel = SimpleView(context, 0).apply {
        percentWidth = 1f
        textFormat = TextStyle2(
            TextStyle.getNormal(15f),
            Theme.bodyTextColor(),
            alignment = Gravity.center
        )
        autosizeToTextHeight = true
        bindKey(PROMPT_KEY, moduleName = ModuleName.LoginModule)
    }

    /**
     * This counts every onMembersResult call. Reaching MAX_ATTEMPTS both dismisses the view and
     * selects LoginFormView as the next popup.
     */
    private var attemptCount = 0
    /**
     * Guards dismiss, so removal, the slide-out tween and showNextPopup run at most once, even if
     * success, the attempt limit and the forgot button all fire.
     */
    private var dismissed = false
    private var forgotPasscodeTapped = false
    private val forgotButton = ForgotPasscodeView(context).apply {
        percentWidth = 1f
        tapHandler = {
            this@LoginPasscodeView.dismiss()
            forgotPasscodeTapped = true
        }
    }

    override fun onCreateChildren() {
        // reveal runs once, after the first layout pass, so the slide-in can use the measured
        // height.
        layout = createStackLayout().withAfterLayoutOnce { reveal() }
        includeInLayout = false
        // The view is parked far above the screen until reveal starts the slide from -height.
        y = -1000f
        // Keeps PopupManager's top margin in step with the current top inset while the popup is
        // up. dismiss unregisters it when the slide-out completes.
        DisplayState.register(this) { PopupManager.topMarginValue = it.insetTop }
        percentWidth = 1f

        titleBar.apply { height = 50f }

        addChild(titleBar)
        addChild(promptLabel)
        addChild(passcodeInput)
        addChild(forgotButton)
    }

    override fun onDismissed() {
        //no-op
    }

    fun dismiss() {
        if (!dismissed) {
            includeInLayout = false
            refresh()
            passcodeInput.hideKeyboard()
            PopupManager.removePopup(this, 0f)
            // The view slides from its current y up to -height over 0.2 s. The registration is
            // dropped and the next popup is chosen only when the tween completes.
            tweenLambdas({ setY(it) }, { y }, { -height }, 0.2f, QuarticEasings.quarticOut)
                .onComplete {
                    DisplayState.unregister(this)
                    showNextPopup()
                }

            dismissed = true
        }
    }

    // Slides the view in from above once it has been laid out
    private fun reveal() {
        includeInLayout = true
        refresh()
        // After a 0.3 s delay, the view slides from -height down to 0 over 0.3 s, and only then
        // takes input focus.
        after(0.3f) {
            tweenLambdas({ setY(it) }, { -height }, { 0f }, 0.3f, QuarticEasings.quarticOut)
                .onComplete { passcodeInput.requestInputFocus() }
        }
    }

    private fun showNextPopup() {
        refresh()
        // Checked before forgotPasscodeTapped, so after three results the login form is shown even
        // if "forgot" was also tapped. If neither case holds, nothing follows.
        if (attemptCount == MAX_ATTEMPTS) {
            PopupManager.addPopupWithDarkwash(LoginFormView(context))
        } else if (forgotPasscodeTapped) {
            PopupManager.addPopupWithDarkwash(PasscodeForgottenView(context))
        }
    }

    /**
     * With MAX_ATTEMPTS = 3, the first and second results clear the input for another try, and the
     * third dismisses the popup. The response itself is not inspected here.
     */
    override fun onMembersResult(response: MembersResponse?) {
        attemptCount += 1
        if (attemptCount < MAX_ATTEMPTS) {
            passcodeInput.resetPasscode()
        } else {
            dismiss()
        }
    }

    override fun onLoginSuccess() {
        dismiss()
        LoginStateHolder.store.onLoginSucceeded()
        AppsFlyerManager.logEvent(AnalyticsEvent.Login)
    }

    fun submitPasscode(passcode: String) {
        presenter.submitPasscode(passcode)
    }

    override fun onShown() {
    }

    override val transitionType: PopupManager.PopupPosition
        get() = PopupManager.PopupPosition.None

    companion object {
        private const val MAX_ATTEMPTS = 3
        private const val PROMPT_KEY = "loginusing4digitpasscode"
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }
}
