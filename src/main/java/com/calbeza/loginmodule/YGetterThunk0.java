/*
 * Reads the current y of a LoginPasscodeView or LoginFormView as a boxed Float, or cancels
 * passcode setup, depending on kind.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.LayoutHost;

import kotlin.jvm.functions.Function0;

public final class YGetterThunk0 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final LayoutHost target;

    public YGetterThunk0(LayoutHost layoutHost, int i) {
        this.kind = i;
        this.target = layoutHost;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 and the default return y unchanged, unlike the height thunks, which negate; kind
        // 1 instead returns whatever onCancelSetup returns.
        switch (this.kind) {
            case 0:
                LoginPasscodeView.Companion companion = LoginPasscodeView.Companion;
                return Float.valueOf(((LoginPasscodeView) this.target).getY());
            case 1:
                return PasscodeSetupView2.onCancelSetup((PasscodeSetupView2) this.target);
            default:
                LoginFormView.Companion companion2 = LoginFormView.Companion;
                return Float.valueOf(((LoginFormView) this.target).getY());
        }
    }
}
