/*
 * Routes a single input to a keypad tap, a dots error offset, or a URL-bound message handler,
 * chosen by kind.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.TapEvent;

import java.net.URL;

import kotlin.jvm.functions.Function1;

public final class LoginSwitchThunk7 implements Function1 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;

    public LoginSwitchThunk7(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Here the target is cast to PasscodeSetupView while the handler lives on
                // PasscodeSetupView2.
                return PasscodeSetupView2.onKeypadTap((PasscodeSetupView) this.target, (TapEvent) obj);
            case 1:
                float f = ((Float) obj).floatValue();
                return PasscodeSetupView.onDotsOffsetError((PasscodeSetupView) this.target, f);
            default:
                // The default case captures a URL rather than a view and pairs it with the
                // incoming String.
                return LoginResponse.onUrlMessage((URL) this.target, (String) obj);
        }
    }
}
