/*
 * Wraps a ScaledViewGroup with a selector to read a passcode setup dots offset, refresh a logout
 * popup, or start an input shake.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk5 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final ScaledViewGroup target;

    public LoginSwitchThunk5(ScaledViewGroup scaledViewGroup, int i) {
        this.kind = i;
        this.target = scaledViewGroup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The offset is boxed to Float so it fits Function0's Object result.
                return Float.valueOf(PasscodeSetupView.getDotsOffset((PasscodeSetupView) this.target));
            case 1:
                return LogoutModal.StemLayoutPopup.onRefreshRequested((LogoutModal.StemLayoutPopup) this.target);
            default:
                return PasscodeInputView.shakeAnimation((PasscodeInputView) this.target);
        }
    }
}
