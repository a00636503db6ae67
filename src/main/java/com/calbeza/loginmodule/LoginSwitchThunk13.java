/*
 * Function1 with two bodies: kind 0 feeds a Float into the passcode input's shake position, and
 * any other kind passes a byte array to SetPinRequest's response handler.
 */
package com.calbeza.loginmodule;

import kotlin.jvm.functions.Function1;

public final class LoginSwitchThunk13 implements Function1 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;

    public LoginSwitchThunk13(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing means a null input throws NullPointerException here.
                float f = ((Float) obj).floatValue();
                return PasscodeInputView.setAttemptsXForShake((PasscodeInputView) this.target, f);
            default:
                return SetPinRequest.onResponseDataLambda((SetPinRequest) this.target, (byte[]) obj);
        }
    }
}
