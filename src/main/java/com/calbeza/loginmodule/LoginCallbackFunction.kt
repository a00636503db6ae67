/*
 * Forwards one value to one of five handlers chosen by kind, casting target and value to the types
 * that handler expects.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.LayoutMetrics
import kotlin.Unit

class LoginCallbackFunction(val target: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * Any kind other than 0 to 3 sets the view's y; a target or value of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> PasscodeSetupView.onDotsOffsetChanged(target as PasscodeSetupView, value as Float)
        1 -> BiometricLoginView.handleTap(target as BiometricLoginView, value as TapEvent)
        2 -> LoginResponse.handle(target as LoginResponse, value as String)
        3 -> LoginResponse.update(target as kotlin.jvm.internal.I, value as LayoutMetrics)
        else -> { (target as PasscodeForgottenView).y = value as Float; Unit }
    }
}
