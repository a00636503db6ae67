/*
 * Shows a 110 by 110 oval in the theme mask color that starts invisible and contains a smaller
 * view holding two strokes. runPulse grows the oval's scale and alpha together from 0 to 1, then
 * slides away the cover over the strokes. runFadeIn drives scale and alpha from 1 back to 0, and
 * resetPulse sets them to 0 at once.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Easing
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Tween
import theme.Theme

class PulseView(context: Context) : ScaledViewGroup(context) {
    private val content = MaskedBarsView(context, Theme.maskColor())

    override fun onCreateChildren() {
        width = 110.0f
        height = 110.0f
        // Transparent from creation, so nothing shows until a pulse drives alpha up.
        alpha = 0.0f
        addChild(content)
    }

    override fun onRemeasure() {
        alignments.alignTop(this, content)
        alignments.centerVertically(this, content)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillOval(rect, Theme.maskColor())
    }

    /**
     * Puts the view back where runPulse starts it, at scale and alpha 0, so a later pulse grows
     * from nothing again.
     */
    fun resetPulse() {
        scaleX = 0.0f
        scaleY = 0.0f
        alpha = 0.0f
    }

    fun runPulse() {
        // One tween value sets both scale and alpha, so the oval grows and turns opaque in step.
        // It runs 0.5 with ease-in after a 0.25 delay and ends at 0.75.
        tweenLambdas({ scale ->
                               scaleX = scale
                               scaleY = scale
                               alpha = scale
                           }, object : Function0<Float> {
            override fun invoke(): Float = 0.0f
        }, object : Function0<Float> {
            override fun invoke(): Float = 1.0f
        }, 0.5f, Easing.getEaseIn(), 0.25f)
        content.animateMask()
    }

    fun runFadeIn() {
        // Runs the same three properties the other way, from 1 down to 0 over 0.6 with no delay,
        // which leaves them where runPulse starts.
        tweenLambdas({ value ->
                               scaleX = value
                               scaleY = value
                               alpha = value
                           }, object : Function0<Float> {
            override fun invoke(): Float = 1.0f
        }, object : Function0<Float> {
            override fun invoke(): Float = 0.0f
        }, 0.6f, Easing.getEaseIn())
    }

    /**
     * Covers its strokes with a child view filled with the same mask color as the surrounding
     * oval, so the strokes stay hidden until animateMask moves that child aside.
     */
    class MaskedBarsView(context: Context, private val maskColor: ArgbColor) : ScaledViewGroup(context) {
        private val maskView = ScaledViewGroup(context)
        /**
         * The first pair of points makes a short stroke down to the right and the second a longer
         * stroke up to the right; together they form a tick.
         */
        private val barPoints = listOf(
            Point2(1.5f, 12.0f),
            Point2(12.5f, 23.0f),
            Point2(11.0f, 23.0f),
            Point2(31.0f, 2.0f)
        )

        override fun onLayoutUpdate() {
            maskView.setBackgroundColor(maskColor.argb)
        }

        override fun onCreateChildren() {
            width = 32.0f
            height = 24.0f
            addChild(maskView)
        }

        override fun onRemeasure() {
            maskView.width = width
            maskView.height = height
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.drawLine(Theme.lineColor(), 3.0f, barPoints[0], barPoints[1])
            graphics.drawLine(Theme.lineColor(), 3.0f, barPoints[2], barPoints[3])
        }

        fun animateMask() {
            // Moves the cover from x 0 to this view's width, uncovering the strokes from left to
            // right. The end is read through a function, so it uses the width at the moment the
            // tween reads it. The 0.65 delay starts this 0.1 before the pulse ends at 0.75.
            tweenLambdas({ x -> maskView.x = x }, object : Function0<Float> {
                override fun invoke(): Float = 0.0f
            }, object : Function0<Float> {
                override fun invoke(): Float = width
            }, 0.3f, Easing.getEaseIn(), 0.65f)
        }
    }
}
