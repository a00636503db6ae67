/*
 * Holds an untyped target and a selector, and on invoke casts the target to one of six login types
 * before calling the matching static helper.
 */
package com.calbeza.loginmodule;

import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk1 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;

    public LoginSwitchThunk1(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The target's type is checked only by the cast in the chosen case, so pairing a kind with
        // the wrong object throws ClassCastException at call time, not when the thunk is built.
        // Kinds above 4 all run the default.
        switch (this.kind) {
            case 0:
                return PasscodeSetupView.readDotsOffsetForError((PasscodeSetupView) this.target);
            case 1:
                return BiometricLoginView.dismissAction((BiometricLoginView) this.target);
            case 2:
                return ForgotPasscodeView.createEndPoint((ForgotPasscodeView) this.target);
            case 3:
                return LoginSettings.provideStoredValue((LoginSettings) this.target);
            case 4:
                return LoginPasscodeView.slideInAction((LoginPasscodeView) this.target);
            default:
                return PasscodeForgottenView.showAnimated((PasscodeForgottenView) this.target);
        }
    }
}
