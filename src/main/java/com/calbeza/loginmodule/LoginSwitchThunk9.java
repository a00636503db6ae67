/*
 * Six no-argument actions on login views, selected by kind and applied to a ScaledViewGroup cast
 * to the class each case needs.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.ScaledViewGroup;

import app.modal.ModalDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk9 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final ScaledViewGroup target;

    public LoginSwitchThunk9(ScaledViewGroup scaledViewGroup, int i) {
        this.kind = i;
        this.target = scaledViewGroup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 targets a row nested inside BiometricButton, not a top-level view.
                return BiometricButton.BiometricIconRow.shrinkWidthBy32((BiometricButton.BiometricIconRow) this.target);
            case 1:
                return PasscodeSetupView.onShakeCompleted((PasscodeSetupView) this.target);
            case 2:
                // mask 1: the duration argument falls back to its default value
                ModalDialog.animateIn$default((ModalDialog) this.target, 0.0f, 1, null);
                // As in the other modal cases, Unit is returned in place of any result from the
                // dialog call.
                return Unit.INSTANCE;
            case 3:
                return LoginFormView.showAction((LoginFormView) this.target);
            case 4:
                return PasscodeForgottenView.dismissAction((PasscodeForgottenView) this.target);
            default:
                // Any kind above 4, or a negative one, reads the input view's fade x position.
                return PasscodeInputView.getAttemptsXForFade((PasscodeInputView) this.target);
        }
    }
}
