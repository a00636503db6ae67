/*
 * Shows a login overlay: a centered label over a full-size color layer, plus a box that fades in
 * and spins until the caller marks it ready. reveal fades the box in, moves the color layer toward
 * the accent color and starts a 2-second spin. After each spin, startEntrance reads the flag set
 * by markReady and either spins again or tweens the box wider, then taller, then adds a check-mark
 * bubble beside the label. reset cancels both tweens, hides the box, drops the bubble reference,
 * clears both flags and fades back to the surface color.
 */
package login

import androidx.core.view.isVisible
import theme.Theme
import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.defaultEase
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.QuadraticEasings
import com.calbeza.gen6.ui.QuarticEasings
import com.calbeza.gen6.ui.RoundedOutlineProvider
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.util.ModuleName

class AnimatedOverlayView(context: Context) : ScaledViewGroup(context) {

    private val label = SimpleView(context)

    private val box = FadeBox(context)
    /**
     * Stays null until the entrance tweens finish; onRemeasure positions it only when set.
     */
    private var bubble: BubbleView? = null

    /**
     * Kept so refreshColorAnimation and reset can cancel a running tween before another one
     * starts.
     */
    private var colorAnimation: Tween? = null
    private var pulseAnimation: Tween? = null

    /**
     * Makes reveal a no-op until reset clears it again.
     */
    private var started = false
    /**
     * Read at the end of each spin; while false, onRemeasure also keeps forcing the box into its
     * half-size layout.
     */
    private var ready = false

    private var delegate: OverlayDelegate? = null

    override fun onCreateChildren() {
        // Stays hidden until resetGeometry makes it visible.
        box.isVisible = false
        addChild(box)

        addChild(colorFade)
        label.textFormat = TextStyles.boldTitleCenter
        addChild(label)

        label.bindKey("login", ModuleName.LoginModule)

        // Taps are only forwarded; whether the overlay goes away is left to the delegate.
        tapHandler = { onDismissTap() }
    }

    fun reveal() {
        if (started) return
        started = true

        // Puts the box at the origin, full size, unrotated and transparent, so the fade starts
        // from a known state.
        box.resetGeometry(width, height)

        tweenLambdas({ box.alpha = it }, { 0f }, { 1f }, 0.2f, QuarticEasings.quarticInOut)

        colorFade.targetColor = Theme.accentColor()
        markNeedsMeasure()
        refreshColorAnimation()
        startPulse()
    }

    /**
     * Takes effect only when the current spin completes, so the entrance can start up to 2 seconds
     * later.
     */
    fun markReady() {
        ready = true
    }

    override fun onRemeasure() {
        label.width = width
        label.height = height
        colorFade.width = width
        colorFade.height = height

        // Once ready, the geometry is left to the entrance tweens so a later remeasure doesn't
        // undo them. Example: a 300×100 view gives a 150×50 box at x=150, y=25, pivoting at (0,
        // 50).
        if (!ready) {
            box.pivotX = 0f
            box.pivotY = height / 2f
            box.width = width / 2f
            box.height = height / 2f
            box.x = width / 2f
            box.y = box.height / 2f
        }

        ScaledViewGroup.alignments.center(this, label)

        bubble
            ?.let {
                ScaledViewGroup.alignments.center(this, it)
                // Places the bubble 7 units right of the centered text's right edge: width 300 and
                // text width 100 give (300+100)/2+7 = 207.
                it.x = ((width + label.textStyle.width) / 2f) + 7f
            }
    }


    fun setDelegate(delegate: OverlayDelegate?) {
        this.delegate = delegate
    }

    fun getDelegate(): OverlayDelegate? = delegate

    /**
     * Returns the overlay to its pre-reveal state so reveal can run again.
     */
    fun reset() {
        pulseAnimation?.cancel()
        colorAnimation?.cancel()

        box.isVisible = false
        bubble?.layoutChildren()
        bubble = null

        started = false
        ready = false

        colorFade.targetColor = Theme.surfaceColor()
        refreshColorAnimation()
        markNeedsMeasure()
    }

    /**
     * Repeats the fade and accent retarget of reveal without the started guard, the remeasure or
     * the spin.
     */
    fun highlight() {
        box.resetGeometry(width, height)

        tweenLambdas({ box.alpha = it }, { 0f }, { 1f }, 0.2f, QuarticEasings.quarticInOut)

        colorFade.targetColor = Theme.accentColor()
        refreshColorAnimation()
    }

    private val colorFade = ColorFadeView(context)

    /**
     * Fills its area with currentColor; targetColor is only stored here and is read by
     * refreshColorAnimation.
     */
    class ColorFadeView(context: Context) : ScaledViewGroup(context) {
        var currentColor: ArgbColor = Theme.surfaceColor()
        var targetColor: ArgbColor = Theme.accentColor()

        var drawingRect = ScaledRect(1f, 1f, 0f, 0f)

        override fun drawContent(visibleRect: ScaledRect, graphics: CanvasRenderer) {
            drawingRect.setBounds(1f, 1f, width - 2f, height - 2f)
            graphics.fillRect(drawingRect, currentColor)
        }

        override fun onCreateChildren() {
            makeTransparent()
        }
    }

    /**
     * Solid box in the theme's box color, whose position, size, rotation and alpha are driven from
     * outside.
     */
    class FadeBox(context: Context) : ScaledViewGroup(context) {

        override fun drawContent(visibleRect: ScaledRect, graphics: CanvasRenderer) {
            graphics.fillRect(visibleRect, Theme.boxColor())
        }

        fun resetGeometry(width: Float, height: Float) {
            rotation = 0f
            alpha = 0f
            isVisible = true
            x = 0f
            y = 0f
            this.width = width
            this.height = height
        }
    }

    /**
     * Captures the color shown right now, so retargeting mid-fade blends on from the partly mixed
     * color instead of jumping.
     */
    private fun refreshColorAnimation() {
        val currentColor = colorFade.currentColor
        colorAnimation?.cancel()
        val targetColor = colorFade.targetColor

        // Progress runs from 1 down to 0 while blending the two colors.
        colorAnimation = tweenLambdas(
            { progress ->
                colorFade.currentColor = ArgbColor.mix(currentColor, targetColor, progress)
                // Needed because drawContent reads currentColor only when the view redraws.
                colorFade.markGraphicsDirty()
            },
            { 1f },
            { 0f },
            0.2f,
            QuarticEasings.quarticInOut
        )
    }

    // Spins the box once, then tries to continue with the entrance.
    private fun startPulse() {
        // Each spin goes from 0 to 360 degrees over 2 seconds; completion calls startEntrance,
        // which starts another spin while ready is false, so pulseAnimation always holds the
        // latest spin for reset to cancel.
        val animation = tweenLambdas({ box.rotation = it }, { 0f }, { 360f }, 2f, defaultEase)
        animation.onComplete { startEntrance() }
        pulseAnimation = animation
    }

    private fun startEntrance() {
        if (!ready) return startPulse()

        colorFade.apply { targetColor = Theme.surfaceColor() }

        box.apply {
            setX(0.0f)
            setY(0.0f)
        }

        // Each step lasts 0.1 seconds and starts from the box's current size; the height ends at
        // twice the view's height.
        tweenLambdas({ box.width = it }, { box.width }, { width }, 0.1f, defaultEase)
            .chain { tweenLambdas({ box.height = it }, { box.height }, { height * 2f }, 0.1f, defaultEase) }
            .onComplete { attachBubble() }
    }

    private fun onDismissTap() {
        delegate?.onDismiss()
    }

    private fun attachBubble() {
        val bubbleView = BubbleView(context)
        addChild(bubbleView)
        this.bubble = bubbleView
        // Requests a remeasure so onRemeasure can place the new bubble next to the label.
        markNeedsMeasure()
    }

    /**
     * A 16×12 check mark whose clip-outline radius is tweened from 0 up to its width over half a
     * second.
     */
    class BubbleView(context: Context) : ScaledViewGroup(context) {

        // Two strokes forming a check mark.
        private val corners = arrayOf(Point2(0f, 6f), Point2(5f, 11.5f), Point2(5f, 11.5f), Point2(16f, 0f))
        private val outlineProvider = RoundedOutlineProvider()

        override fun onCreateChildren() {
            width = 16f
            height = 12f
            makeTransparent()

            outlineProvider.setRadius(0f)
            outlineProvider.setHeight(height)
            clipOutline = outlineProvider

            tweenLambdas(
                { progress ->
                    outlineProvider.setRadius(progress)
                    setOutlineProvider(outlineProvider)
                },
                { 0f },
                { width },
                0.5f,
                QuadraticEasings.quadraticInOut
            )

            after(0.2f) {
                applyClipBubble()
            }
        }

        private fun applyClipBubble() {
            invalidateOutline()
        }

        override fun drawContent(visibleRect: ScaledRect, graphics: CanvasRenderer) {
            // Both strokes share the point (5, 11.5), so they meet at the bottom of the check.
            graphics.drawLine(Theme.stemColor(), 1f, corners[0], corners[1])
            graphics.drawLine(Theme.stemColor(), 1f, corners[2], corners[3])
        }
    }
}
