/*
 * Four deferred actions on a LayoutHost: animate a modal dialog in, go back from passcode setup,
 * compute a negated height, or finish a shake.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.LayoutHost;

import app.modal.ModalDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk12 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final LayoutHost target;

    public LoginSwitchThunk12(LayoutHost layoutHost, int i) {
        this.kind = i;
        this.target = layoutHost;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // mask 1: the duration argument falls back to its default value
                ModalDialog.animateIn$default((ModalDialog) this.target, 0.0f, 1, null);
                // Kind 0 reports Unit whatever animating in does, so callers get nothing back from
                // the dialog.
                return Unit.INSTANCE;
            case 1:
                return PasscodeSetupView2.onNavigateBack((PasscodeSetupView2) this.target);
            case 2:
                PasscodeForgottenView.Companion companion = PasscodeForgottenView.Companion;
                // The height is negated, so a scaled height of 200 yields -200.0f.
                return Float.valueOf(-((PasscodeForgottenView) this.target).getScaledHeight());
            default:
                return PasscodeInputView.onShakeFinished((PasscodeInputView) this.target);
        }
    }
}
