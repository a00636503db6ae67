/*
 * Setter Function1 that moves a captured LoginPasscodeView to the Float y it receives and returns
 * Unit.
 */
package com.calbeza.loginmodule;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SetYThunk1 implements Function1 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final LoginPasscodeView view;

    public SetYThunk1(LoginPasscodeView loginPasscodeView, int i) {
        this.kind = i;
        this.view = loginPasscodeView;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Both cases do the same thing, so the kind value does not change behavior; a null input
        // throws on unboxing.
        switch (this.kind) {
            case 0:
                float f = ((Float) obj).floatValue();
                LoginPasscodeView.Companion companion = LoginPasscodeView.Companion;
                this.view.setY(f);
                return Unit.INSTANCE;
            default:
                float f2 = ((Float) obj).floatValue();
                LoginPasscodeView.Companion companion2 = LoginPasscodeView.Companion;
                // For an input of 40.0f the view's y becomes 40.0f.
                this.view.setY(f2);
                return Unit.INSTANCE;
        }
    }
}
