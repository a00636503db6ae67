/*
 * A backdrop view that takes its superview's width and height on remeasure, fills its drawn rect
 * with one color, and sets includeInLayout to false.
 */
package com.calbeza.gen6.ui

import android.content.Context

class BackgroundView(context: Context) : LayoutHost(context) {

    var background: ArgbColor = ArgbColor(0, 0.0f)
        set(value) {
            field = value
            markGraphicsDirty()
        }

    override fun onCreateChildren() {
        includeInLayout = false
    }

    override fun onRemeasure() {
        // With no superview, the size stays unchanged and the superclass remeasure is skipped.
        superview?.let {
            width = it.width
            height = it.height
            super.onRemeasure()
        }
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, background)
    }

    override fun onDetachedFromWindow() {
        // Subviews are removed before the superclass detach runs.
        removeAllSubviews()
        super.onDetachedFromWindow()
    }


}
