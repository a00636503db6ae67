/*
 * Captures only a selector and returns a fixed kind of value per case: -6.0f, Unit, a fresh
 * LoginResponse, or a wrapped style.
 */
package com.calbeza.loginmodule;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk2 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;

    public LoginSwitchThunk2(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                PasscodeSetupView.PasscodeSetupCompanion passcodeSetupCompanion = PasscodeSetupView.Companion;
                return Float.valueOf(-6.0f);
            case 1:
                return Unit.INSTANCE;
            case 2:
                // Each call makes a new LoginResponse instance.
                return new LoginResponse();
            default:
                return LoginStyles.getWrappedStyle();
        }
    }
}
