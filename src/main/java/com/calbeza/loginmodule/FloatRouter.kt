/*
 * Wraps a target and a selector as a one-argument function: selectors 0 and 1 pass layout metrics
 * on, and any other sets a passcode input view's attempts offset.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.ui.LayoutMetrics
import kotlin.jvm.internal.I

class FloatRouter(val target: Any, val selector: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (selector) {
        0 -> LoginResponse.onRelayout((target as I), (p1 as LayoutMetrics))
        1 -> LogoutModal.MembersWebViewPopup.onWebViewLayoutChanged(
            (target as LogoutModal.MembersWebViewPopup),
            (p1 as LayoutMetrics)
        )
        else -> PasscodeInputView.setAttemptsXForFade((target as PasscodeInputView), (p1 as Float))
    }
}
