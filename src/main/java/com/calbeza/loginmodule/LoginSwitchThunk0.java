/*
 * Binds a PasscodeSetupView to one of its two shake handlers, chosen by kind.
 */
package com.calbeza.loginmodule;

import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk0 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final PasscodeSetupView target;

    public LoginSwitchThunk0(PasscodeSetupView passcodeSetupView, int i) {
        this.kind = i;
        this.target = passcodeSetupView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Only kind 0 reaches the shake-animation handler; every other value, including
                // negatives, runs the error-shake handler.
                return PasscodeSetupView.onShakeAnimationRequested(this.target);
            default:
                return PasscodeSetupView.onErrorShakeRequested(this.target);
        }
    }
}
