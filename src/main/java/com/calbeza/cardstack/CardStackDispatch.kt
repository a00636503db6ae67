/*
 * Wraps three handler calls behind one Function1. The constructor fixes the kind, the target and
 * the extra argument, and invoke casts the incoming value to the type that the chosen handler
 * expects.
 */
package com.calbeza.cardstack

import android.graphics.Bitmap
import com.calbeza.gen6.ui.LayoutMetrics
import kotlin.jvm.internal.G_2

/** Single-argument callback that forwards to one of several handlers, chosen by [kind]. */
class CardStackDispatch(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        // Any kind other than 0 or 1 falls to the bitmap branch. A value or target of the wrong
        // type throws ClassCastException at its cast.
        return when (kind) {
            0 -> {
                val c = argument as String
                val pair = o as Pair<*, *>
                CardStackControllerCallbacks.onPairResult(target as CardStackController, c, pair)
            }
            1 -> {
                val metrics = o as LayoutMetrics
                CardStackView.applyLayout(target as G_2, argument as CardStackView, metrics)
            }
            else -> {
                val bitmap = o as Bitmap
                GamesCardHandler.onBitmapLoaded(target as GamesCardHandler, argument as GamesCardPayload, bitmap)
            }
        }
    }
}
