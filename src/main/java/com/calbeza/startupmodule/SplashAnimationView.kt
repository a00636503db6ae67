/*
 * Draws and animates a 110-unit circular splash badge. It holds a background circle, a flag and
 * bell inside a container that rotates about its top centre, a bar path below them and a
 * pill-shaped progress bar. onCreateChildren builds and places the children, and onRemeasure then
 * moves the progress bar to fixed coordinates. startEntryAnimation scales the badge in and then
 * fades the progress bar in. startAngleAnimation and startOffsetAnimation each restart themselves
 * from their completion callbacks, swinging the container and sliding the bar back and forth
 * between stored endpoints, while startFadeAnimation scales the badge back down to zero.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import com.calbeza.gen6.ui.PathData
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Easing
import com.calbeza.gen6.ui.tweenLambdas
import theme.Theme

internal class SplashAnimationView(context: Context) : ScaledViewGroup(context) {

    private val backgroundView = BackgroundCircleView(context)
    private var flagIcon = FlagIconView(context)
    private var bellIcon = BellIconView(context)
    private var barIcon = BarPathView(context)
    private var rotatingContainer = ScaledViewGroup(context)
    private val progressBar = ProgressBarView(context)

    /**
     * Endpoints of the current container swing in degrees; advanceAngleLoop swaps them after each
     * swing.
     */
    private var currentAngle = 6f
    private var nextAngle = -6f
    /**
     * Endpoints of the bar's x movement; 51.5 is where the loop settles, the same x that
     * onCreateChildren gives the bar: (110 - 9) / 2 + 1.
     */
    private var currentOffset = 65.75f
    private var nextOffset = 37.25f

    /**
     * Counts completed swings and moves; nothing resets them, so each loop runs its seven steps
     * once per view instance.
     */
    private var angleStepCount = 0
    private var offsetStepCount = 0
    /**
     * Latest tween of each loop, kept so the end of the loop can cancel it.
     */
    private var angleAnimation: Tween? = null
    private var offsetAnimation: Tween? = null

    companion object {
        const val START_INDEX = 0
    }

    override fun onLayoutUpdate() {
        // Runs on every layout update, so the gradient ring stays transparent even if its alpha
        // was changed in between.
        backgroundView.alpha = 0f
    }

    override fun onCreateChildren() {
        width = 110f
        height = 110f

        addChild(backgroundView)

        // Rotating container with pivot at center-x, top-y
        rotatingContainer.apply {
            height = 39f
            width = 36f
            // (110 - 36) / 2 + 1 = 38: centred, then shifted 1 unit right, the same shift used for
            // the bar and progress bar.
            x = (this@SplashAnimationView.width - width) / 2 + 1f
            y = 27f
            pivotX = 0.5f
            pivotY = 0f
        }
        addChild(rotatingContainer)

        // Flag inside rotating container
        rotatingContainer.addChild(flagIcon)
        // Bell inside rotating container
        rotatingContainer.addChild(bellIcon)
        // Bar path as sibling (not rotating)
        addChild(barIcon)
        barIcon.y = 28f

        // Progress bar as sibling, NOT inside rotating container
        addChild(progressBar)

        // Centring sets the position, and the y values that follow replace it so the flag sits at
        // the container top and the bell 8 units below.
        alignments.center(rotatingContainer, flagIcon)
        flagIcon.y = 0f
        alignments.center(rotatingContainer, bellIcon)
        bellIcon.y = 8f
        barIcon.x = (this@SplashAnimationView.width - barIcon.width) / 2 + 1f
        // Here y = 28 + 46 + 6 = 80 and x = (110 - 36) / 2 + 1 = 38; onRemeasure sets its own
        // values of 83 and 37.
        progressBar.y = barIcon.y + barIcon.height + 6f
        progressBar.x = (this@SplashAnimationView.width - progressBar.width) / 2 + 1f
    }

    override fun onRemeasure() {
        // The fixed x and y set right after replace the centred position, leaving the bar at (37,
        // 83).
        alignments.center(this, progressBar)
        progressBar.y = 83f
        progressBar.x = 37f

    }

    override fun drawContent(rect: ScaledRect, canvasRenderer: CanvasRenderer) {
        // Fills the whole bounds with an oval, giving the circular badge face.
        canvasRenderer.fillOval(rect, Theme.splashBackgroundColor())
    }

    fun startEntryAnimation() {
        alpha = 1f
        // Scale and progress-bar alpha start at 0 so the pop-in and fade-in begin from nothing.
        scaleX = 0f
        scaleY = 0f
        progressBar.alpha = 0f

        // Scale goes from 0 to 1 over 0.3 s after a 0.2 s delay, so it finishes at 0.5 s.
        tweenLambdas(
                ::applyPulseScale,
                ::zeroStartValue,
                ::oneEndScale,
                duration = 0.3f,
                delay = 0.2f
        )

        // Starts as the scale tween ends; the progress bar then fades in over 0.4 s.
        after(0.5f) {
            tweenLambdas(::setProgressAlpha, ::zeroStartAlpha, ::oneEndAlpha, duration = 0.4f)
        }
    }

    fun startFadeAnimation() {
        // Scales the whole badge from 1 to 0 with ease-in; alpha is left as it is.
        tweenLambdas(::setScaleSelf, ::oneEndValue, ::zeroEndScale, duration = 0.25f, easing = Easing.getEaseIn())
    }

    fun startAngleAnimation() {
        // A new tween is built on each call, so each restart reads the endpoints that
        // advanceAngleLoop has just swapped.
        val anim = tweenLambdas(
            ::setRotatingRotation,
            ::readCurrentAngle,
            ::readNextAngle,
            duration = 0.133f
        )
        // Chains the next swing from completion, so the loop needs no timer.
        anim.onComplete(::advanceAngleLoop)
        angleAnimation = anim
    }

    fun startOffsetAnimation() {
        // Same chaining as the angle loop, but each move waits 0.08 s before it starts.
        val anim = tweenLambdas(
            ::setBarX,
            ::readCurrentOffset,
            ::readNextOffset,
            duration = 0.133f,
            delay = 0.08f
        )
        anim.onComplete(::advanceOffsetLoop)
        offsetAnimation = anim
    }

    // Swaps the endpoints so the next swing goes back; the last swing settles at 0
    private fun advanceAngleLoop() {
        val current = currentAngle
        currentAngle = nextAngle
        // Trace from 6 and -6: swings alternate 6 to -6 and back; on the sixth completion (count
        // 5) the endpoints become 6 and 0, so the seventh swing goes from 6 to 0.
        nextAngle = if (angleStepCount == 5) 0f else current
        angleStepCount++
        if (angleStepCount <= 6) {
            startAngleAnimation()
        } else {
            // After the seventh completion no new swing starts; the cancel targets the tween that
            // just finished.
            angleAnimation?.cancel()
        }
    }

    // Swaps the endpoints so the next move goes back; the last move settles at 51.5
    private fun advanceOffsetLoop() {
        val current = currentOffset
        currentOffset = nextOffset
        // By the same count, the seventh move goes from 65.75 to 51.5, matching the bar's laid-out
        // x.
        nextOffset = if (offsetStepCount == 5) 51.5f else current
        offsetStepCount++
        if (offsetStepCount <= 6) {
            startOffsetAnimation()
        } else {
            offsetAnimation?.cancel()
        }
    }

    // --- View helpers ---
    private fun zeroStartValue() = 0f
    /**
     * Constant and field readers passed as the start and end values of the tweens.
     */
    private fun oneEndScale() = 1f
    private fun readCurrentAngle() = currentAngle
    private fun readNextAngle() = nextAngle
    private fun readCurrentOffset() = currentOffset
    private fun readNextOffset() = nextOffset
    private fun oneEndValue() = 1f
    private fun zeroEndScale() = 0f
    private fun zeroStartAlpha(): Float = 0f
    private fun oneEndAlpha(): Float = 1f

    /**
     * Setters that each tween drives with its current value.
     */
    private fun applyPulseScale(value: Float) { scaleX = value; scaleY = value }
    private fun setBarX(value: Float) { barIcon.x = value }
    private fun setProgressAlpha(value: Float) { progressBar.alpha = value }
    private fun setRotatingRotation(value: Float) { rotatingContainer.rotation = value }
    private fun setScaleSelf(value: Float) { scaleX = value; scaleY = value }

    /**
     * Full-size 110-unit ring with a sweep gradient; onLayoutUpdate keeps it at alpha 0.
     */
    class BackgroundCircleView(context: Context) : ScaledViewGroup(context) {
        override fun onCreateChildren() {
            width = 110f
            height = 110f
        }

        override fun drawContent(rect: ScaledRect, canvasRenderer: CanvasRenderer) {
            canvasRenderer.drawSweepGradientRing(rect, Theme.gradientStartColor(), Theme.gradientEndColor(), Theme.gradientStyle())
        }
    }

    class FlagIconView(context: Context) : ScaledViewGroup(context) {
        /**
         * Outline in the 7 by 8 view's own units; the curve's control point reaches y = -1,
         * slightly above the box.
         */
        val path = PathData().apply {
            moveTo(0.5f, 7.25f)
            lineTo(6f, 7.25f)
            lineTo(6f, 2f)
            cubicTo(6.5f,-1f,0.5f,2f,0.5f,2f)
            lineTo(0.5f, 7.25f)


        }

        override fun onCreateChildren() {
            markGraphicsDirty()
            width  = 7f
            height = 8f
        }
        override fun drawContent(rect: ScaledRect, canvasRenderer: CanvasRenderer) {
            canvasRenderer.strokePath(path, Theme.iconStrokeColor())
        }
    }

    class BellIconView(context: Context) : ScaledViewGroup(context) {
        /**
         * Bell outline in the 33 by 31 box; the top curve's control points reach y = -3.
         */
        val path = PathData().apply {
            moveTo(18f, 30f)
            lineTo(29f, 30f)

            cubicTo(37.5f,29.75f,30.75f,30.5f,30.5f,24f)

            lineTo(30.5f, 13.5f)
            cubicTo(27.5f,-3f,5.5f,-3f,2.5f,13.5f)

            lineTo(2.5f, 24f)
            cubicTo(2.25f, 30.5f, -4f, 29.75f, 4.25f,30f)


        }
        override fun onCreateChildren() {
            markGraphicsDirty()
            width  = 33f
            height = 31f

        }
        override fun drawContent(rect: ScaledRect, canvasRenderer: CanvasRenderer) {
            canvasRenderer.strokePath(path, Theme.iconStrokeColor())
        }
    }

    class BarPathView(context: Context) : ScaledViewGroup(context) {
        val path = PathData().apply {
            // A single curve about 8 units wide near the bottom of the 46-unit-tall box.
            moveTo(0f, 39.25f)
            cubicTo(0f, 45.75f, 8f, 45.75f, 8f, 39.25f)
        }
        override fun onCreateChildren() {
            markGraphicsDirty()
            width  = 9f
            height = 46f
        }

        override fun drawContent(rect: ScaledRect, canvasRenderer: CanvasRenderer) {
            canvasRenderer.strokePath(path, Theme.iconStrokeColor())
        }
    }

    /**
     * Starts transparent and draws two 2-unit-wide lines from corner to corner of an 11 by 11 box,
     * forming an X.
     */
    class CrossIconView(context: Context) : ScaledViewGroup(context) {
        private val lineOneStart = Point2(1f, 1f)
        private val lineOneEnd = Point2(10f, 10f)
        private val lineTwoStart = Point2(10f, 1f)
        private val lineTwoEnd = Point2(1f, 10f)


        override fun onCreateChildren() {
            alpha = 0f
            width = 11f
            height = 11f
        }

        override fun drawContent(rect: ScaledRect, canvasRenderer: CanvasRenderer) {
            canvasRenderer.drawLine(Theme.gradientEndColor(), 2f, lineOneStart, lineOneEnd)
            canvasRenderer.drawLine(Theme.gradientEndColor(), 2f, lineTwoStart, lineTwoEnd)
        }
    }

    class ProgressBarView(context: Context) : ScaledViewGroup(context) {
        /**
         * A 36 by 3 filled oval, so it draws as a rounded bar.
         */
        override fun onCreateChildren() {
            width = 36f
            height = 3f
        }

        override fun drawContent(rect: ScaledRect, canvasRenderer: CanvasRenderer) {
            canvasRenderer.fillOval(rect, Theme.progressBarColor())
        }
    }
}
