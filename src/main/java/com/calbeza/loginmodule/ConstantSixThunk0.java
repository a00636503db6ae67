/*
 * Stateless Function0 that returns the boxed Float 6.0f on every call, after reading
 * PasscodeSetupView.Companion.
 */
package com.calbeza.loginmodule;

import kotlin.jvm.functions.Function0;

public final class ConstantSixThunk0 implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        PasscodeSetupView.PasscodeSetupCompanion passcodeSetupCompanion = PasscodeSetupView.Companion;
        return Float.valueOf(6.0f);
    }
}
