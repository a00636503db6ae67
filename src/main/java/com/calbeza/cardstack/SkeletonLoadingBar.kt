/*
 * Draws a thin loading track with a highlight that sweeps back and forth across it, plus a 46-unit
 * background band beneath the track. Creating the children starts two timers and a short tween of
 * the track, and the first remeasure starts the sweep cycle, which keeps rescheduling itself until
 * `failed` is set. The short timer shows the "taking longer" text and sets `timedOut`, which the
 * next sweep uses to slide the track and label up. The long timer sets `failed` and requests
 * layout, so `onLayoutUpdate` tints the colors and adds a tappable refresh icon. A tap reloads the
 * sports configuration, spins the icon, and `hideAndRestart` clears every flag and restarts the
 * timers.
 */
package com.calbeza.cardstack

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ListLayout
import com.calbeza.gen6.data.SportsConfiguration
import com.calbeza.gen6.ui.AnimationGroup
import com.calbeza.gen6.ui.tweenLambdas
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.util.Timer
import com.calbeza.gen6.util.ModuleName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import theme.Theme

open class SkeletonLoadingBar(context: Context) : ScaledViewGroup(context) {

    var webview: BaseWebView? = null
    /**
     * `drawContent` uses this as the highlight's left edge, and the setter marks graphics dirty so
     * each tween step redraws. -75 is one full base highlight width left of the view.
     */
    var progressX: Float = -75f   // Starts off-screen left
        set(value) {
            field = value
            markGraphicsDirty()
        }
    var barColor: ArgbColor = Theme.loadingBarColor()
    var highlightColor: ArgbColor = Theme.loadingHighlightColor()
    /**
     * The sweep runs from `progressX` to `endX`, and each finished sweep swaps `endX` and
     * `startX`, so the direction alternates. With width 300, the first sweep goes from -75 to 375
     * and the next from 375 back to -75.
     */
    private var endX: Float = 0f           // Set on layout
    private var startX: Float = -75f
    /**
     * Set by the short timer, read and cleared by the next `runAnimationCycle`, so the slide-up
     * happens once per timeout.
     */
    private var timedOut: Boolean = false
    private var statusLabel: StyledLabel = StyledLabel(context)
    private var trackY: Float = 50f
    private var layoutDone: Boolean = false
    /**
     * Multiplies the 75-unit base highlight width: 0.6 gives 45 and 1.0 gives 75.
     */
    private var fillScale: Double = 0.6
    private var failed: Boolean = false
    private var backgroundColor2: ArgbColor = Theme.loadingBackgroundColor()
    private var refreshIcon: PooledBitmapView? = null
    private var refreshContainer: ScaledViewGroup? = null
    /**
     * `refreshShown` keeps the refresh UI from being built more than once per failure.
     * `restarting` drops taps while a restart animation is running.
     */
    private var refreshShown: Boolean = false
    private var restarting: Boolean = false
    private var shortTimer: Timer? = null
    private var longTimer: Timer? = null

    final override fun onCreateChildren() {
        percentWidth = ScreenMetrics.fullWidthPercent
        height = 50f
        // The countdowns start as soon as the children are created.
        setTimers()
        statusLabel.bindKey("takinglongerthanexpected", ModuleName.CardStack)
        statusLabel.autosizeToTextHeight = true
        statusLabel.textFormat = TextStyle2(TextStyle.getNormal(12f), Theme.loadingTextColor(), Gravity.center)
        addChild(statusLabel)
        // Moves `trackY` from its starting 50 to 46 over 0.2 s, after a 0.7 s delay.
        tweenLambdas(
            { value ->
                trackY = value
                markGraphicsDirty()
            },
            { trackY },
            { 46f },
            0.2f,
            delay = 0.7f
        )
    }

    /**
     * Setting `failed` stops the current sweep from scheduling another one. The refresh UI appears
     * on the next layout update.
     */
    fun stopLoading() {
        shortTimer?.stop()
        longTimer?.stop()
        AppState.session?.setLayout(ListLayout.Skeleton)
        failed = true
    }

    final override fun onLayoutUpdate() {
        // Runs only after a failure, and only once until `hideAndRestart` clears `refreshShown`.
        if (!failed || refreshShown) return
        refreshShown = true
        statusLabel.bindKey("failedloadingresource", ModuleName.CardStack)

        // The mix fraction tweens from 1 to 0 over 0.2 s, blending the bar and background colors
        // between the theme's normal and alt colors.
        tweenLambdas(
            { value ->
                markGraphicsDirty()
                barColor = ArgbColor.mix(Theme.loadingBarColor(), Theme.loadingBarAltColor(), value)
                backgroundColor2 = ArgbColor.mix(Theme.loadingBackgroundColor(), Theme.loadingBackgroundAltColor(), value)
            },
            { 1.0f },
            { 0f },
            0.2f
        )

        refreshContainer = ScaledViewGroup(context)
        refreshContainer!!.height = height
        refreshContainer!!.width = 45f
        refreshContainer!!.setY(4f)
        // The 45-wide container sits 50 from the right edge, leaving a 5-unit margin. For width
        // 300, x is 250.
        refreshContainer!!.setX(width - 50f)
        refreshIcon = PooledBitmapView(context)
        refreshIcon!!.name = "cardstack/refresh.png"
        refreshIcon!!.resizeBitmap(19f, 19f)
        refreshIcon!!.width = 19f
        refreshIcon!!.height = 19f
        refreshIcon!!.setY(13f)

        ScaledViewGroup.alignments.centerVertically(refreshContainer!!, refreshIcon!!)
        refreshContainer!!.addChild(refreshIcon!!)
        addChild(refreshContainer!!)

        refreshContainer!!.tapHandler = handler@{
            // Taps count only while failed and not already restarting.
            if (!failed || restarting) return@handler
            restarting = true
            // After reloading, the icon turns one full revolution (2π radians) in 0.2 s, and only
            // then does the bar slide away and restart.
            refreshContent()
            // Spin the refresh icon once, then restart the loading bar
            tweenLambdas(
                { value -> refreshIcon?.rotationX = value },
                { 0f },
                { 6.28319f },
                0.2f
            ).onComplete { hideAndRestart() }
        }
    }

    fun refreshContent() {
        AppState.metrics.sportsConfiguration.reload()
    }

    final override fun onRemeasure() {
        // With height 50 and `trackY` 46: (50 - 4 - 16) / 2 + 4 + 46 = 65.
        refreshIcon?.setY((height - 4f - 16f) / 2 + 4f + trackY)
        statusLabel.width = width
        statusLabel.setY(trackY + statusLabel.textStyle.height / 2)

        // bar ends one bar length past the right edge so it is offscreen
        endX = width + 75f
        // Starts the sweep only on the first remeasure after a start. `hideAndRestart` clears
        // `layoutDone`, so the remeasure after a restart starts a fresh cycle.
        if (!layoutDone) {
            runAnimationCycle()
            layoutDone = true
        }
    }

    final override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        // Three layers are drawn: the 4-unit track, the highlight over it at `progressX`, and the
        // 46-unit background right below the track.
        graphics.fillRect(ScaledRect(0f, trackY, rect.width(), 4f), barColor)
        graphics.fillRect(ScaledRect(progressX, trackY, (75f * fillScale).toFloat(), 4f), highlightColor)
        graphics.fillRect(ScaledRect(0f, trackY + 4, rect.width(), 46f), backgroundColor2)
    }

    // Slides the bar down, then resets all state and restarts the timers
    private fun hideAndRestart() {
        // Slides the track from its current `trackY` to 46. Layout and graphics are marked each
        // step because the refresh icon's position depends on `trackY`.
        tweenLambdas(
            { value ->
                markNeedsLayout()
                markGraphicsDirty()
                trackY = value
            },
            { trackY },
            { 46f },
            0.2f
        ).onComplete {
            refreshContainer?.layoutChildren()
            this.timedOut = false
            this.failed = false
            this.refreshShown = false
            this.restarting = false
            this.layoutDone = false
            markNeedsLayout()
            // Putting both values back to -75 makes the next cycle sweep left to right again.
            progressX = -75f
            this.startX = -75f
            setTimers()
        }
        // The colors snap back at once, while the slide is still running.
        backgroundColor2 = Theme.loadingBackgroundColor()
        barColor = Theme.loadingBarColor()
    }

    private fun setTimers() {
        // Stopping the old timers before replacing them keeps a restart from leaving earlier
        // timers running to fire later.
        shortTimer?.stop()
        longTimer?.stop()
        // After 5s: show the "taking longer" message
        shortTimer = Timer(5f, false)
        shortTimer?.setOnTick {
            // Posting to the main looper runs the label and layout change on the UI thread,
            // whatever thread the timer ticks on.
            Handler(Looper.getMainLooper()).post {
                statusLabel.bindKey("takinglongerthanexpected", ModuleName.CardStack)
                timedOut = true
                AppState.session?.setLayout(ListLayout.Skeleton)
            }
        }
        shortTimer?.start()
        // After 30s: give up and show the refresh button
        longTimer = Timer(30f, false)
        longTimer?.setOnTick {
            failed = true
            // The layout request leads to `onLayoutUpdate`, which sees `failed` and builds the
            // refresh UI.
            CoroutineScope(Dispatchers.Main).launch {
                markNeedsLayout()
            }
        }
        longTimer?.start()
    }

    private fun runAnimationCycle() {
        // After a timeout, the track slides to 0 and the label moves to the vertical middle,
        // shifted down by 2.
        if (timedOut) {
            tweenLambdas(
                { value ->
                    trackY = value
                    markGraphicsDirty()
                },
                { trackY },
                { 0f },
                0.35f
            )

            AnimationGroup(
                animations = arrayOf(
                    tweenLambdas(
                        { value ->
                            trackY = value
                            markGraphicsDirty()
                        },
                        { trackY },
                        { 0f },
                        0.35f
                    ),
                    tweenLambdas(
                        { value -> statusLabel.setY(value) },
                        { statusLabel.y },
                        { height / 2f - statusLabel.textStyle.height / 2 + 2f },
                        0.35f
                    )
                )
            )

            timedOut = false
        }

        // `from` is captured now, so the sweep starts wherever the last one ended.
        val from = progressX
        val to = endX
        // Sweep the highlight across while its width pulses
        AnimationGroup(
            animations = arrayOf(
                tweenLambdas(
                    { value -> fillScale = value.toDouble() },
                    { 0.6f },
                    { 1.0f },
                    0.5f,
                    delay = 0.5f
                ).chain {
                    tweenLambdas(
                        { value -> fillScale = value.toDouble() },
                        { 1.0f },
                        { 0.6f },
                        0.5f
                    )
                },

                tweenLambdas(
                    { value -> progressX = value },
                    { from },
                    { to },
                    1.0f,
                    delay = 0.5f
                ).onComplete {
                    // Reverse direction for the next sweep
                    val end = endX
                    // Swapping the ends reverses the next sweep.
                    endX = startX
                    startX = end
                    // Once `failed` is set, the cycle ends after the current sweep.
                    if (!failed) {
                        runAnimationCycle()
                    }
                }
            )
        )
    }
}
