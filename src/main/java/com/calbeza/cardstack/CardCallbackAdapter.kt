/*
 * Forwards a one-argument call to one of two handlers picked by mode: mode 0 casts the argument to
 * LayoutMetrics, and every other mode casts it to String.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.util.DateUtils
import kotlin.jvm.internal.I

internal class CardCallbackAdapter(
    val receiver: I,
    val mode: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (mode) {
            0 -> GamesCardHandler.navigateBridge(receiver, p1 as LayoutMetrics)
            else -> DateUtils.DateUtilsHost.handle(p1 as String, receiver)
        }
    }
}
