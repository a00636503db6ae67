/*
 * Function1 that sends one input to a dots shake offset, a PIN or login response handler, a header
 * layout change, a keypad tap or a text-item tap, chosen by kind.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class LoginSwitchThunk4 implements Function1 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;

    public LoginSwitchThunk4(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Float unboxing throws on a null input, so this case needs a non-null Float.
                float f = ((Float) obj).floatValue();
                return PasscodeSetupView.onDotsOffsetShake((PasscodeSetupView) this.target, f);
            case 1:
                return PinSetupController.onErrorReceived((PinSetupController) this.target, (String) obj);
            case 2:
                return LoginResponse.onMessageReceived((LoginResponse) this.target, (String) obj);
            case 3:
                return LoginHeaderView.onCloseWidthChanged((LoginHeaderView) this.target, (LayoutMetrics) obj);
            case 4:
                // Kind 4 casts the target to PasscodeInputView even though the handler belongs to
                // LoginPasscodeView, so the captured object must be the input view.
                return LoginPasscodeView.onKeypadTap((PasscodeInputView) this.target, (TapEvent) obj);
            default:
                return LogoutModal.ClickableTextItem.handleTap((LogoutModal.ClickableTextItem) this.target, (TapEvent) obj);
        }
    }
}
