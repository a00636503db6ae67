package com.calbeza.gen6.ui

import android.view.MotionEvent

/**
 * Tap: Holds position and event data for a tap/press gesture.
 */
data class TapEvent(val touch: Point2, var event: MotionEvent) {
    /**
     * Prints the name Tap, not TapEvent.
     */
    override fun toString() = "Tap(touch=$touch, event=$event)"
}
