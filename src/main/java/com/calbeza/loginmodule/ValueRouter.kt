/*
 * Wraps a target and a selector as a one-argument function: selectors 0 to 3 forward the argument
 * to a handler, and higher ones set a view's y.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.TapEvent
import kotlin.jvm.internal.I

class ValueRouter(val target: Any, val selector: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (selector) {
        0 -> LoginResponse.onLayout((target as I), (p1 as LayoutMetrics))
        1 -> LoginSettings.onBiometricLoginResponse((target as LoginSettings), (p1 as BiometricLoginResponse))
        2 -> LoginPasscodeView.onCodeEntered((target as LoginPasscodeView), (p1 as TapEvent))
        3 -> PasscodeSetupView2.onClearTap((target as PasscodeSetupView2), (p1 as TapEvent))
        4 -> {
            (target as LoginFormView).y = p1 as Float
            // Returns Unit so the assignment branches still give the function a value.
            Unit
        }
        else -> {
            (target as PasscodeForgottenView).y = p1 as Float
            Unit
        }
    }
}
