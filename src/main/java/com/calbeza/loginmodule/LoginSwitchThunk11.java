/*
 * Four no-argument actions over login views share this class, with the ScaledViewGroup target cast
 * per case to ContinueButtonView, PasscodeSetupView2, LoginFormView or PasscodeForgottenView.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk11 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final ScaledViewGroup target;

    public LoginSwitchThunk11(ScaledViewGroup scaledViewGroup, int i) {
        this.kind = i;
        this.target = scaledViewGroup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Values other than 0, 1 and 2 all select the PasscodeForgottenView show action.
        switch (this.kind) {
            case 0:
                return ContinueButtonView.createEndPoint((ContinueButtonView) this.target);
            case 1:
                return PasscodeSetupView2.createPasscodeSetupRequest((PasscodeSetupView2) this.target);
            case 2:
                return LoginFormView.animateInAction((LoginFormView) this.target);
            default:
                return PasscodeForgottenView.showAction((PasscodeForgottenView) this.target);
        }
    }
}
