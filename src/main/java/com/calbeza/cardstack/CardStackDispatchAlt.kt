/*
 * Wraps two handler calls behind one Function1 whose extra argument is held as Serializable, and
 * invoke casts that argument back to a String or an F_2 depending on kind.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.ui.LayoutMetrics
import events.CardEvent
import java.io.Serializable
import kotlin.jvm.internal.F_2

/** Single-argument callback that forwards to one of two handlers, chosen by [kind]. */
class CardStackDispatchAlt(
    @JvmField val target: Any?,
    @JvmField val argument: Serializable?,
    @JvmField val kind: Int
) : Function1<Any?, Any?> {

    init {
    }

    override fun invoke(o: Any?): Any? {
        // Every kind other than 0 takes the layout branch, so there the argument must be an F_2
        // and the value must be a LayoutMetrics.
        return when (kind) {
            0 -> {
                val c = argument as String
                val event = o as CardEvent
                CardStackControllerCallbacks.onEventResult(target as CardStackController, c, event)
            }
            else -> {
                val c = argument as F_2
                val metrics = o as LayoutMetrics
                CardStackLayout.onLayout(target as CardStackLayout, c, metrics)
            }
        }
    }
}
