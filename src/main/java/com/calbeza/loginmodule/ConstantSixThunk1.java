/*
 * Stateless Function0 that returns the boxed Float 6.0f on every call, after reading
 * PasscodeInputView.COMPANION.
 */
package com.calbeza.loginmodule;

import kotlin.jvm.functions.Function0;

public final class ConstantSixThunk1 implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        PasscodeInputView.PasscodeInputCompanion passcodeInputCompanion = PasscodeInputView.COMPANION;
        return Float.valueOf(6.0f);
    }
}
