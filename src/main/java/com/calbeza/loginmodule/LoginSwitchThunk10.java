/*
 * Function1 that routes one input to a tap, data, error or layout handler, picking the handler and
 * the input's expected type by kind.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class LoginSwitchThunk10 implements Function1 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;

    public LoginSwitchThunk10(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Inputs must match the case: kind 0 a TapEvent, kind 1 a byte array, kind 2 and the
        // default a String, kind 3 LayoutMetrics. Anything else fails the cast on invoke.
        switch (this.kind) {
            case 0:
                return NextButtonView.onTapNext((NextButtonView) this.target, (TapEvent) obj);
            case 1:
                return PinSetupController.onDataReceived((PinSetupController) this.target, (byte[]) obj);
            case 2:
                return LoginResponse.onErrorReceived((LoginResponse) this.target, (String) obj);
            case 3:
                return LogoutModal.onLayoutChanged((LogoutModal) this.target, (LayoutMetrics) obj);
            default:
                return PinRulesRepository.onRulesFailure((PinRulesRepository) this.target, (String) obj);
        }
    }
}
