/*
 * Returns the boxed Float 0.0f for every kind; the two cases differ only in which companion object
 * they read first.
 */
package com.calbeza.loginmodule;

import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk3 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;

    public LoginSwitchThunk3(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Any kind other than 0 goes to the PasscodeForgottenView branch, which yields the same
        // value.
        switch (this.kind) {
            case 0:
                PasscodeSetupView.PasscodeSetupCompanion passcodeSetupCompanion = PasscodeSetupView.Companion;
                return Float.valueOf(0.0f);
            default:
                PasscodeForgottenView.Companion companion = PasscodeForgottenView.Companion;
                return Float.valueOf(0.0f);
        }
    }
}
