/*
 * Packs a target, a scale and a mode into one function of layout metrics, so either of two static
 * layout handlers can be passed as a single callback.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.ui.LayoutMetrics
import kotlin.jvm.internal.F_2

class CardLayoutCallback private constructor(
    @JvmField val target: Any,
    @JvmField val scale: Float,
    @JvmField val mode: Int,
) : Function1<LayoutMetrics, Any?> {

    constructor(scale: Float, target: GamesCardView) : this(target, scale, 1)
    constructor(target: F_2, scale: Float) : this(target, scale, 0)

    override fun invoke(measurements: LayoutMetrics): Any? {
        // The constructor picks the mode: 0 with an F_2 target, 1 with a GamesCardView, so each
        // cast below matches its branch.
        return when (mode) {
            0 -> CardStack.onLayoutChanged(target as F_2, scale, measurements)
            else -> GamesCardView.onYLayout(scale, target as GamesCardView, measurements)
        }
    }
}
