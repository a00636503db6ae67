/*
 * Holds a kind code and two untyped arguments as a no-argument function; invoking it casts both
 * arguments and forwards them to one of three static calls chosen by kind.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.mainmodule.PhoneLinkTextView
import com.calbeza.sportsbook.AppDelegate
import kotlin.jvm.internal.I

class DispatchFunction0(val kind: Int, val first: Any?, val second: Any?) : () -> Any {

    override fun invoke(): Any {
        // Casts run only on invocation, so arguments of the wrong type fail here rather than at
        // construction.
        when (kind) {
            0 -> return WebCardPage.onOverscrollReset(first as WebCardPage, second as ScaledViewGroup)
            1 -> return PhoneLinkTextView.dialPhoneNumber(first as PhoneLinkTextView, second as Context)
            else -> return AppDelegate.storeBetSlipFromRef(first as I, second as AppDelegate)
        }
    }
}
