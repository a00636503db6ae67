/*
 * Draws a round loading badge in which a pointer figure sits over a shadow line, with a rotating
 * gradient ring behind them. The host drives it through its public methods: playIntro grows the
 * badge and drops the pointer in, buildPulseAnim starts an endless up-down pulse, and showSpinner
 * fades the ring in and keeps it spinning. stopAndHide, playOutro and cancelAnimations end those
 * loops through the pulseAnim and idleAnim fields, which always hold the latest tween of each
 * loop. upperY and lowerY are the shared pulse heights, swapped after every pulse.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.defaultEase
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import com.calbeza.gen6.ui.AnimationGroup
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Easing
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.SineEasing
import com.calbeza.gen6.ui.Tween
import theme.Theme

/**
 * Sized 110 by 110; its three children are drawn over the brand-coloured disc painted in
 * drawContent.
 */
internal class LoadingIndicator(context: Context) : ScaledViewGroup(context) {

    private var pulseAnim: Tween? = null
    private var idleAnim: Tween? = null
    private val backdrop = Backdrop(context)
    private val pointer = Pointer(context)
    private val underline = Underline(context)
    /**
     * Pulse heights in scaled units; each pulse runs the pointer from upperY to lowerY, then
     * swapUpperLower exchanges them so the next pulse runs the other way.
     */
    private var upperY = 23f
    private var lowerY = 20f

    override fun onLayoutUpdate() {
        // Keeps the ring hidden at each layout update until showSpinner fades it in.
        backdrop.alpha = 0f
    }

    override fun onCreateChildren() {
        width = 110f
        height = 110f
        addChild(backdrop)
        addChild(pointer)
        addChild(underline)
    }

    override fun onRemeasure() {
        alignments.centerHorizontally(this, pointer)
        alignments.centerHorizontally(this, underline)
        underline.y = 83f
        // Replaces the x from centring; with widths 110 and 35 the centred x would be 37.5.
        underline.x = 37f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillOval(rect, Theme.brandColor())
    }

    fun playOutro() {
        // An empty completion callback is set before the pulse is forced to finish.
        pulseAnim?.onComplete { }
        pulseAnim?.finish()
        idleAnim?.cancel()
        // Shrinks the whole badge from scale 1 to 0 over 0.25 s.
        tweenLambdas(
            { scaleX = it; scaleY = it },
            { 1f },
            { 0f },
            0.25f,
            Easing.getEaseOut()
        )
    }

    fun stopAndHide() {
        pulseAnim?.cancel()
        idleAnim?.cancel()
        // The fade starts from the ring's current alpha, so a half-visible ring fades from where
        // it is.
        tweenLambdas({ backdrop.alpha = it }, { backdrop.alpha }, { 0f }, 0.3f)
        pointer.flipToCross()
    }

    // Moves the pointer between the two heights and swaps them on each completion, so it keeps bouncing.
    fun buildPulseAnim() {
        val tween = tweenLambdas(
            { pointer.y = it },
            { upperY },
            { lowerY },
            0.5f,
            SineEasing.getEaseInOut()
        )
        tween.onComplete { swapUpperLower() }
        pulseAnim = tween
    }

    fun showSpinner() {
        // The ring fades from 0 to 1 over 0.3 s while it starts its endless turn.
        tweenLambdas({ backdrop.alpha = it }, { 0f }, { 1f }, 0.3f)
        buildIdleAnim()
    }

    fun cancelAnimations() {
        pulseAnim?.cancel()
        idleAnim?.cancel()
    }

    fun playIntro() {
        alpha = 1f
        scaleX = 0f
        scaleY = 0f
        val startY = upperY
        // With height 110 this is 10 / 110 * 100, about 9.09 units of bounce.
        val bounce = 10 / height * 100
        pointer.y = startY
        pointer.alpha = 0f
        underline.alpha = 0f
        tweenLambdas(
            { scaleX = it; scaleY = it },
            { 0f },
            { 1f },
            0.3f,
            delay = 0.2f
        )
        // The scale tween waits 0.2 s and lasts 0.3 s, so the pointer sequence starts just as the
        // badge reaches full size.
        after(0.5f) {
            runIntro(startY, bounce)
        }
    }

    private fun runIntro(startY: Float, bounce: Float) {
        tweenLambdas({ pointer.alpha = it }, { 0f }, { 1f }, 0.2f, Easing.getEaseOut())
        tweenLambdas({ pointer.y = it }, { startY }, { upperY }, 0.1f, Easing.getEaseOut())
        // The three y tweens start at 0, 0.1 and 0.2 s and last 0.1 s each, so they run back to
        // back: move to upperY, rise by bounce, settle again.
        tweenLambdas({ pointer.y = it }, { upperY }, { upperY - bounce }, 0.1f, Easing.getEaseOut(), 0.1f)
        tweenLambdas({ pointer.y = it }, { upperY - bounce }, { upperY }, 0.1f, Easing.getEaseOut(), 0.2f)
        // The shadow fades in over 0.4 s, outlasting the pointer's 0.3 s of movement.
        tweenLambdas({ underline.alpha = it }, { 0f }, { 1f }, 0.4f)
    }

    private fun swapUpperLower() {
        val tmp = upperY
        upperY = lowerY
        lowerY = tmp
        buildPulseAnim()
    }

    // One full turn of the backdrop, restarted on completion.
    private fun buildIdleAnim() {
        val tween = tweenLambdas(
            { backdrop.rotation = it },
            { 0f },
            { 360f },
            1f,
            defaultEase
        )
        // 360 degrees looks the same as 0, so each new turn continues the last one without a
        // visible jump.
        tween.onComplete { buildIdleAnim() }
        idleAnim = tween
    }

    class CrossIcon(context: Context) : ScaledViewGroup(context) {

        override fun onCreateChildren() {
            alpha = 0f
            width = 11f
            height = 11f
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            // Two 2-unit strokes inset 1 unit from each corner of the 11 by 11 box form the cross.
            graphics.drawLine(Theme.highlightColor(), 2f, Point2(1f, 1f), Point2(10f, 10f))
            graphics.drawLine(Theme.highlightColor(), 2f, Point2(10f, 1f), Point2(1f, 10f))
        }
    }

    class Backdrop(context: Context) : ScaledViewGroup(context) {

        override fun onCreateChildren() {
            width = 110f
            height = 110f
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            // The gradient ring fills the 110 by 110 box so it lines up with the parent disc.
            graphics.drawSweepGradientRing(
                rect,
                Theme.ringStartColor(),
                Theme.highlightColor(),
                Theme.brandLightColor()
            )
        }
    }

    class Pointer(context: Context) : ScaledViewGroup(context) {

        private var pointerColor: ArgbColor = Theme.pointerColor()
        private var pointerAccent: ArgbColor = Theme.brandColor()
        private val crossIcon = CrossIcon(context)

        private fun refreshColors(progress: Float) {
            // Both colours are recomputed from the progress value and a redraw is requested, so
            // the tween in flipToCross recolours the pointer on each step.
            pointerColor = ArgbColor.mix(Theme.pointerAltColor(), Theme.blendColor(), progress)
            pointerAccent = ArgbColor.mix(Theme.brandLightColor(), Theme.blendColor(), progress)
            markGraphicsDirty()
        }

        override fun onCreateChildren() {
            width = 35f
            height = 51f
            addChild(crossIcon)
        }

        override fun onRemeasure() {
            // Puts the cross inside the 35-unit round head drawn in drawContent.
            crossIcon.y = 13f
            alignments.centerHorizontally(this, crossIcon)
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.fillOval(ScaledRect(0f, 0f, 35f, 35f), pointerColor)
            graphics.fillOval(ScaledRect(9f, 10f, 17f, 16f), pointerAccent)
            // The triangle's base at y 27 overlaps the circle and its tip (18, 51) reaches the
            // bottom of the 51-unit height.
            graphics.drawPolygon(
                arrayOf(Point2(3f, 27f), Point2(32f, 27f), Point2(18f, 51f)),
                pointerColor
            )
        }

        // Flips the pointer horizontally while its colours change and the cross fades in.
        fun flipToCross() {
            AnimationGroup(
                delay = 0.2f,
                animations = *arrayOf(
                    tweenLambdas({ refreshColors(it) }, { 1f }, { 0f }),
                    tweenLambdas({ crossIcon.alpha = it }, { 0f }, { 1f })
                )
            )
            // Squashing to width 0 and back takes 0.15 s each way, so the pointer is edge-on 0.15
            // s in.
            tweenLambdas({ scaleX = it }, { 1f }, { 0f }, 0.15f)
                .chain {
                    tweenLambdas({ scaleX = it }, { 0f }, { 1f }, 0.15f)
                }
        }
    }

    class Underline(context: Context) : ScaledViewGroup(context) {

        override fun onCreateChildren() {
            width = 35f
            height = 3f
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            // A thin 35 by 3 oval placed at y 83 beneath the pointer.
            graphics.fillOval(rect, Theme.shadowColor())
        }
    }
}
