/*
 * A full-width view group, kept out of its parent's layout, that lets its base class handle each
 * tap and then reports the tap as consumed.
 */
package com.calbeza.mainmodule

import android.content.Context
import android.view.MotionEvent
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics

class DialogueOverlayView(context: Context) : ScaledViewGroup(context) {

    override fun onCreateChildren() {
        percentWidth   = ScreenMetrics.fullWidthPercent
        includeInLayout = false
    }

    override fun dispatchTapPoint(point: Point2, event: MotionEvent?): Boolean {
        // The base result is ignored, so returning true stops every tap from reaching views below
        // the overlay.
        super.dispatchTapPoint(point, event)
        return true
    }
}
