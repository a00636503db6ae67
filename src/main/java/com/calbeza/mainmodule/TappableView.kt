/*
 * A touch view that keeps itself hidden and out of layout, re-measures and re-lays out its
 * children when its height changes, and keeps its tap and touch-began handlers in plain backing
 * fields.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.TouchView

open class TappableView(context: Context) : TouchView(context) {
    final override fun onCreateChildren() {
        // Because this override is final, subclasses cannot change these settings when children
        // are created.
        includeInLayout = false
        visible = false
    }

    // --- height: respond when changed ---
    final override var height: Float
        get() = super.height
        set(value) {
            // Returning on an equal value avoids re-measuring subviews and rescheduling layout for
            // a no-op set.
            if (super.height == value) return
            super.height = value
            for (v in subviews) {
                (v as? ScaledViewGroup)?.markNeedsMeasure()
                for (child in v.children) {
                    (child as? LayoutHost)?.scheduleLayout()
                }
            }
        }
    private var tapHandler8: ((p1: TapEvent) -> Unit)? = {}
    final override var tapHandler: ((p1: TapEvent) -> Unit)?
        get() = tapHandler8
        set(value) {
            tapHandler8 = value
        }

    private var touchesBeganHandler: () -> Unit = {}
    final override var touchesBegan: () -> Unit
        get() = touchesBeganHandler!!
        set(value) {
            touchesBeganHandler = value
        }

    companion object {
        const val DEFAULT_FLAG = 0
    }

}
