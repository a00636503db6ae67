/*
 * Binds a LayoutHost to one of four actions: presenting the passcode modal, dismissing setup or
 * the login form, or reading the input view's shake x position.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.LayoutHost;

import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk6 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final LayoutHost target;

    public LoginSwitchThunk6(LayoutHost layoutHost, int i) {
        this.kind = i;
        this.target = layoutHost;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The host is cast inside each case, so only a kind that matches the host's real class
        // runs without ClassCastException.
        switch (this.kind) {
            case 0:
                return LoginPasscodeView.presentModal((LoginPasscodeView) this.target);
            case 1:
                return PasscodeSetupView2.onDismissSetup((PasscodeSetupView2) this.target);
            case 2:
                return LoginFormView.dismissAction((LoginFormView) this.target);
            default:
                return PasscodeInputView.getAttemptsXForShake((PasscodeInputView) this.target);
        }
    }
}
