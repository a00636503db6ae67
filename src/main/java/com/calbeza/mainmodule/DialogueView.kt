/*
 * Builds a rounded panel of centered labels from a payload: a title, one or two lines per breach,
 * and a footer that counts down. After the first layout the panel grows from zero height, and its
 * width and x are recomputed from display metrics on each remeasure. A countdown posts each tick
 * and its finish to the main looper; ticks rewrite the footer through the secondsLeft setter, and
 * the finish notifies the delegate. The payload must be set before onCreateChildren runs, because
 * the children, the layout and the timer are all created there. A drag listener moves the panel
 * inside its superview.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.QuadraticEasings
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayoutOnce
import com.calbeza.gen6.util.Countdown
import theme.Theme
import kotlin.math.abs
import kotlin.math.ceil

class DialogueView(context: Context) : LayoutHost(context) {

    companion object {
        val titleFormat    = TextStyle2(TextStyle.getBold(14f), Theme.headingText(), Gravity.center)
        val bodyFormat     = TextStyle2(TextStyle.getNormal(13f),     Theme.bodyText(),    Gravity.center)
        val boldBodyFormat = TextStyle2(TextStyle.getBold(13f), Theme.bodyText(),    Gravity.center)
        val smallFormat    = TextStyle2(TextStyle.getNormal(11f),     Theme.bodyText(),    Gravity.center)
        val footerFormat   = TextStyle2(TextStyle.getNormal(11f),     Theme.captionText(), Gravity.center)
    }

    /**
     * When this is null at onCreateChildren, no labels, layout or timer are created.
     */
    internal var payload: DialogueUIPayload? = null
    var delegate: LogTag? = null

    var closing: AutosizeLabel = AutosizeLabel(context)
    /**
     * The setter rewrites the footer by putting value.toString() in place of "{0}" in closingIn,
     * so 12f shows as "12.0"; a null payload or closingIn sets the footer text to null.
     */
    private var secondsLeft: Float = 15f
        set(value) {
            closing.text = payload?.closingIn?.replace("{0}", value.toString())
            field = value
        }
    var removalTimer: Countdown? = null

    // -------------------------------------------------------------------------
    // LayoutHost lifecycle
    // -------------------------------------------------------------------------

    override fun onCreateChildren() {
        val p = payload ?: return

        // The once-only after-layout hook starts the open animation only after the first pass has
        // given the panel its real height.
        layout = createStackLayout(5f, 5f, 10f, 5f).withAfterLayoutOnce { finishLayoutSetup() }

        makeTransparent()

        AutosizeLabel(context).also {
            it.textFormat    = titleFormat
            it.text          = p.title
            it.height        = 20f
            it.percentWidth  = ScreenMetrics.fullWidthPercent
            addChild(it)
        }

        // Both texts give a bold label and a small label; only bodyText1 gives one normal label; a
        // null bodyText1 adds nothing, even when bodyText2 is set.
        for (breach in p.breaches) {
            val b1 = breach.bodyText1
            val b2 = breach.bodyText2
            when {
                b1 != null && b2 != null -> {
                    AutosizeLabel(context).also {
                        it.textFormat   = boldBodyFormat
                        it.text         = b1
                        it.height       = 19f
                        it.percentWidth = ScreenMetrics.fullWidthPercent
                        addChild(it)
                    }
                    AutosizeLabel(context).also {
                        it.textFormat   = smallFormat
                        it.text         = b2
                        it.height       = 17f
                        it.percentWidth = ScreenMetrics.fullWidthPercent
                        addChild(it)
                    }
                }
                b1 != null -> {
                    AutosizeLabel(context).also {
                        it.textFormat   = bodyFormat
                        it.text         = b1
                        it.height       = 19f
                        it.percentWidth = ScreenMetrics.fullWidthPercent
                        addChild(it)
                    }
                }
            }
        }

        // Assigned before the footer is added so that its text already shows the starting value;
        // startRemovalTimer assigns it again.
        secondsLeft = p.countdownStartInSeconds
        closing.textFormat   = footerFormat
        closing.percentWidth = ScreenMetrics.fullWidthPercent
        closing.height       = 17f
        addChild(closing)

        setOnTouchListener(DragTouchListener(this))
        startRemovalTimer()
    }

    override fun onRemeasure() {
        // Before the base remeasure, the register callback recomputes width and x from the current
        // display metrics.
        DisplayState.register { applyLayoutWidth(it) }
        super.onRemeasure()
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.panelBackground(), 2f)
    }

    // -------------------------------------------------------------------------
    // Animation
    // -------------------------------------------------------------------------

    // Runs once, after the first layout pass
    private fun finishLayoutSetup() {
        animateIn()
        postLayout = null
    }

    private fun animateIn() {
        // Captures the laid-out height, then collapses to 1 and tweens over 0.2 s from 0 up to
        // that height.
        val targetHeight = height
        height = 1f
        tweenLambdas({ height = it }, { 0f }, { targetHeight }, 0.2f, QuadraticEasings.quadraticIn)
    }

    fun startCloseAnimation() {
        // Shrinks from the current height to 0. On completion it unregisters from DisplayState and
        // lays out the children again. It neither removes the view nor calls the delegate.
        tweenLambdas({ height = it }, { height }, { 0f }, 0.2f, QuadraticEasings.quadraticIn).onComplete {
            DisplayState.unregister(this)
            layoutChildren()
        }
    }

    // -------------------------------------------------------------------------
    // Countdown timer
    // -------------------------------------------------------------------------

    private fun startRemovalTimer() {
        val p = payload ?: return
        secondsLeft = p.countdownStartInSeconds
        // Both callbacks post to the main looper before they touch the footer or the timer.
        removalTimer = Countdown(p.countdownStartInSeconds, false).apply {
            onFinish { postTimerFinish(this) }
            onTick   { syncSecondsLeft(it) }
            start()
        }
    }

    // ── Countdown UI — @ Main Thread ──

    private fun syncSecondsLeft(timer: Countdown) {
        Handler(Looper.getMainLooper()).post {
            // Elapsed time is rounded up, then integer-divided by 1000: with a start of 15,
            // elapsed 4999.2 becomes 5000, giving 5 and a footer of 10.0, while 4998 gives 4 and
            // 11.0.
            val elapsed = ceil(timer.elapsed().toDouble()).toInt()
            secondsLeft = (payload?.countdownStartInSeconds ?: 0f) - (elapsed / 1_000).toFloat()
        }
    }

    // ── Countdown finish — @ Main Thread ──

    private fun postTimerFinish(timer: Countdown) {
        Handler(Looper.getMainLooper()).post {
            // The timer is stopped before the dismissal runs, so no tick posted afterwards comes
            // from a running timer.
            timer.stop()
            onTimerFinished()
        }
    }

    // ── Dismiss — @ Main Thread ──

    private fun onTimerFinished() {
        // The footer shows zero before the delegate is told the dialogue is dismissed.
        secondsLeft = 0f
        delegate?.onDialogueDismissed(this)
    }

    private fun applyLayoutWidth(metrics: LayoutMetrics) {
        val horizontalPadding = 20f
        val desktopMinWidth   = 470f
        val desktopPopupWidth = 450f

        // Metrics width 800 gives width 450 and x 175; width 360 gives width 340 and x 10; exactly
        // 470 already takes the fixed 450.
        width = if (metrics.width >= desktopMinWidth) desktopPopupWidth
        else metrics.width - horizontalPadding
        x     = (metrics.width - width) / 2
    }

    // -------------------------------------------------------------------------
    // Drag touch listener
    // -------------------------------------------------------------------------

    class DragTouchListener(val dialog: ScaledViewGroup) : View.OnTouchListener {

        /**
         * Starts non-null at the origin, so a move that arrives before any down is measured from
         * (0, 0).
         */
        var lastPoint: Point2? = Point2(0f, 0f)

        /**
         * Returns the x that centers the dialog in the given metrics width.
         */
        private fun updateDialogCenter(it: LayoutMetrics) = (it.width - dialog.width) / 2

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {

            // performClick is called for every event, before the superview check.
            v?.performClick()
            // Without a superview the event is not consumed.
            val superview = dialog.superview ?: return false

            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Records the dialog's screen position, not the finger position.
                    lastPoint = Point2(dialog.getScreenPoint().x, dialog.getScreenPoint().y)
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    lastPoint?.let { touch ->
                        var minX: Float = 0f
                        // minX starts at 0 and is replaced by the centered x whenever the register
                        // callback runs.
                        DisplayState.register { minX = updateDialogCenter(it) }

                        val currentX = event!!.rawX / ScaledViewGroup.scale
                        // The absolute distance between the scaled finger x and the recorded x,
                        // truncated to an Int: rawX 600 at scale 2 with a recorded x of 120 gives
                        // 180.
                        val deltaX   = abs((currentX - touch.x).toInt()).toFloat()
                        // Centers the dialog vertically on the finger: rawY 500 at scale 2 with
                        // height 100 gives 200.
                        val dY = (event.rawY / ScaledViewGroup.scale) - (dialog.height / 2)

                        val minY = 0f
                        // With superview width 400, dialog width 300 and metrics width 400, minX
                        // and maxX are both 50, so x is pinned at 50.
                        val maxX = (superview.width) - (minX) - dialog.width
                        val maxY = (superview.height)  - dialog.height

                        // The minimum is checked first, so it wins when minX exceeds maxX.
                        when {
                            deltaX < minX -> dialog.x = minX
                            deltaX   > maxX  -> dialog.x = maxX
                            else            -> dialog.x = deltaX
                        }

                        when {
                            dY < minY -> dialog.y = minY
                            dY   > maxY  -> dialog.y = maxY
                            else            -> dialog.y = dY
                        }
                    }
                    // Apart from a missing superview, every action is consumed.
                    return true
                }
                else -> return true
            }
        }
    }
}
