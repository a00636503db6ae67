/*
 * Wraps a LoginPasscodeView with a selector: kind 0 runs its reveal-panel action, and any other
 * kind yields the view's scaled height negated.
 */
package com.calbeza.loginmodule;

import kotlin.jvm.functions.Function0;

public final class HeightNegateThunk0 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final LoginPasscodeView owner;

    public HeightNegateThunk0(LoginPasscodeView loginPasscodeView, int i) {
        this.kind = i;
        this.owner = loginPasscodeView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LoginPasscodeView.revealPanelAction(this.owner);
            default:
                LoginPasscodeView.Companion companion = LoginPasscodeView.Companion;
                // The sign is flipped before boxing, so a scaled height of 120 returns -120.0f.
                return Float.valueOf(-this.owner.getScaledHeight());
        }
    }
}
