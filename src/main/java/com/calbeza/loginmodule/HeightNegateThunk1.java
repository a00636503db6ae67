/*
 * One Function0 shared by six login views, each case casting the captured ScaledViewGroup to the
 * concrete view that kind expects. Kinds 2, 4 and the default return a negated scaled height, kind
 * 1 a boxed dots offset, and kinds 0 and 3 whatever the view's helper returns.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.jvm.functions.Function0;

public final class HeightNegateThunk1 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final ScaledViewGroup target;

    public HeightNegateThunk1(ScaledViewGroup scaledViewGroup, int i) {
        this.kind = i;
        this.target = scaledViewGroup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The cast happens inside each case, so a target of the wrong subclass fails with
        // ClassCastException only when invoked.
        ScaledViewGroup scaledViewGroup = this.target;
        switch (this.kind) {
            case 0:
                return UsePasswordButton.createEndPoint((UsePasswordButton) scaledViewGroup);
            case 1:
                return Float.valueOf(PasscodeSetupView.readDotsOffsetForShake((PasscodeSetupView) scaledViewGroup));
            case 2:
                LoginPasscodeView.Companion companion = LoginPasscodeView.Companion;
                return Float.valueOf(-((LoginPasscodeView) scaledViewGroup).getScaledHeight());
            case 3:
                return PasscodeSetupView2.onResetInput((PasscodeSetupView2) scaledViewGroup);
            case 4:
                LoginFormView.Companion companion2 = LoginFormView.Companion;
                // Same negation as kind 2 but for LoginFormView: a scaled height of 80 gives
                // -80.0f.
                return Float.valueOf(-((LoginFormView) scaledViewGroup).getScaledHeight());
            default:
                PasscodeForgottenView.Companion companion3 = PasscodeForgottenView.Companion;
                return Float.valueOf(-((PasscodeForgottenView) scaledViewGroup).getScaledHeight());
        }
    }
}
