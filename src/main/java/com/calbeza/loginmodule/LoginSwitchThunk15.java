/*
 * Six no-argument actions on login settings, the controller and login views; the target is read
 * once into a local and cast per case.
 */
package com.calbeza.loginmodule;

import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk15 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;

    public LoginSwitchThunk15(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                return LoginSettings.provideDefaultValue((LoginSettings) obj);
            case 1:
                return LoginController.onViewModelRestart((LoginController) obj);
            case 2:
                return LoginPasscodeView.clearKeypadHandler((LoginPasscodeView) obj);
            case 3:
                LoginFormView.Companion companion = LoginFormView.Companion;
                // The height is negated, so a scaled height of 90 returns -90.0f.
                return Float.valueOf(-((LoginFormView) obj).getScaledHeight());
            case 4:
                PasscodeForgottenView.Companion companion2 = PasscodeForgottenView.Companion;
                // Unlike kind 3, there is no negation: the view's current y is returned as it is.
                return Float.valueOf(((PasscodeForgottenView) obj).getY());
            default:
                return PasscodeInputView.createFadeAnimation((PasscodeInputView) obj);
        }
    }
}
