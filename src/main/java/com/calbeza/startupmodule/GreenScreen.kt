/*
 * Shows the startup screen: a theme gradient background, a logo, a spinning ring, an optional
 * locale tagline and footer, and ten progress dots. onCreateChildren adds the views and subscribes
 * to sports configuration. Each display change runs layoutViews, which positions the views and,
 * after 0.5, fades the spinner in and starts its endless rotation. When configuration arrives the
 * spinner fades out; startOutroFade then fades the whole screen, calls cancelAnimations to drop
 * tweens, listeners and registrations, and removes the view from its parent. ProgressDots lights
 * dots as telemetry steps complete, and a five-second timer records and reports slow startups.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.createVerticalLayout
import com.calbeza.gen6.ui.withAfterLayout
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.FlashVars
import com.calbeza.gen6.data.SportsConfigDelegate
import com.calbeza.gen6.reporting.LogGroup
import com.calbeza.gen6.reporting.LogStore
import com.calbeza.gen6.util.OtsReporter
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.gen6.util.Timer
import com.calbeza.gen6.util.ScreenCapture
import com.calbeza.sportsbook.locale.startupmodule.LocaleAssets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import prerequisites.ProgressListener
import telemetry.Telemetry
import telemetry.TelemetryStep
import theme.Theme

/**
 * Acts as a SportsConfigDelegate only between onCreateChildren, which adds it, and
 * cancelAnimations, which removes it.
 */
class GreenScreen(context: Context) : ScaledViewGroup(context), SportsConfigDelegate {

    /**
     * Replaced on every turn by startPulse, so it always holds the turn in progress.
     */
    private var pulseAnim: Tween? = null
    /**
     * Spinner alpha tween shared by startFadeIn and onConfigReceived; onConfigReceived cancels it
     * before starting its own.
     */
    private var fadeAnim:  Tween? = null
    private var outroAnim: Tween? = null

    // ── Logo ────────────────────────────────────────────────────────────────
    private val logo: Logo by lazy { Logo(context) }

    /**
     * Treats a quick release as a tap for tapHandler and a five-second hold as a request for an
     * OTS report; the pressed flag stops a hold from also counting as a tap.
     */
    class Logo(context: Context) : PooledBitmapView(context) {
        private var longPressHandler: Handler?  = null
        /**
         * Set when the long press fires and cleared on the next up or cancel.
         */
        private var pressed:          Boolean   = false

        /**
         * Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
         * coming to this view.
         */
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Holding the logo for five seconds generates an OTS report.
                    longPressHandler = Handler(Looper.getMainLooper()).apply {
                        // Each down creates a new main-looper Handler whose only pending callback
                        // is this one, which up and cancel clear.
                        postDelayed({ onLongPressFired() }, 5_000L)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // A release before five seconds drops the pending report.
                    longPressHandler?.removeCallbacksAndMessages(null)
                    // Passes raw screen coordinates, not view-local ones, and is skipped when the
                    // hold already produced a report.
                    if (!pressed) tapHandler?.invoke(TapEvent(Point2(event.rawX, event.rawY), event))
                    pressed = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    longPressHandler?.removeCallbacksAndMessages(null)
                    pressed = false
                }
            }
            // Runs on every action type, not only on release.
            super.performClick()
            return true
        }

        private fun onLongPressFired() {
            // Marks the gesture as used so the coming ACTION_UP sends no tap.
            pressed = true
            ScreenCapture.capture(this)
            AppState.logger.info("Generating OTS report from startup module logo")
            OtsReporter.report()

            longPressHandler = null
        }

        override fun performClick(): Boolean {
            super.performClick()
            return true
        }
    }

    // ── Spinner ──────────────────────────────────────────────────────────────
    class Spinner(context: Context) : ScaledViewGroup(context) {
        /**
         * Passes a transparent and an opaque accent colour with a 360-degree sweep; the rotation
         * in startPulse turns this ring into the spinner.
         */
        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.drawSweepArc(
                rect,
                Theme.accentColor().withAlpha(0f),
                Theme.accentColor(),
                360f,
                Theme.strokeWidth()
            )
        }
    }

    private val spinner: Spinner by lazy { Spinner(context) }

    /**
     * Null when LocaleAssets supplies no tagline or footer; every use goes through a null check.
     */
    private var tagline: PooledBitmapView? = null
    private var footer:  PooledBitmapView? = null
    private var badge:   AutosizeLabel?    = null

    override fun onCreateChildren() {
        addChild(spinner)
        addChild(logo)
        tagline = LocaleAssets.createTagline(context)?.also { addChild(it) }
        logo.name = "startupmodule/logo_stacked.png"

        // Enables onConfigReceived; cancelAnimations makes the matching removal.
        AppState.metrics.sportsConfiguration.addDelegate(this)

        addChild(progressDots)

        footer = LocaleAssets.createFooter(context)?.also { addChild(it) }
    }

    override fun onReload() {}

    // ── Layout ───────────────────────────────────────────────────────────────
    override fun onRemeasure() {
        // Hidden until startFadeIn tweens it to 1; every remeasure sets it back to 0.
        spinner.alpha = 0.0f

        // The 150 height also feeds the centring arithmetic in layoutViews.
        spinner.width = 150f
        spinner.height = 150f

        logo.resizeBitmap(63f, 70f)
        tagline?.resizeBitmap(70f, 200f)

        // The callback lays the views out with whatever metrics it receives; cancelAnimations
        // unregisters it.
        DisplayState.register(this) { layoutViews(it) }

        alignments.centerVertically(this, spinner)
        alignments.centerVertically(this, logo)
        tagline?.also { alignments.centerVertically(this@GreenScreen, it) }
        badge ?.also { alignments.centerVertically(this@GreenScreen, it)
                            tagline?.also { t -> alignments.centerHorizontally(t, it) }
        }
        footer?.also { alignments.centerVertically(this@GreenScreen, it) }
    }

    // ── Canvas ───────────────────────────────────────────────────────────────
    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillGradientRoundRect(rect, Theme.backgroundColor(), Theme.backgroundGradient(), null, 0f)
    }

    /**
     * Starts from the spinner's current alpha, so a fade-in still under way ends at the value it
     * had reached; cancelling first keeps two tweens from writing alpha together.
     */
    override fun onConfigReceived(flashVars: FlashVars) {
        fadeAnim?.cancel()
        fadeAnim = tweenLambdas(
            { spinner.alpha = it },
            { spinner.alpha },
            { 0f },
            0.3f
        )
    }

    /**
     * Always starts from full opacity, whatever the current alpha, and lasts 0.2.
     */
    fun startOutroFade() {
        outroAnim = tweenLambdas(
            { alpha = it },
            { 1f },
            { 0f },
            0.2f
        ).also {
            it.onComplete {
                // Teardown runs before detaching so no timer or listener keeps updating the
                // removed view.
                cancelAnimations()
                (superview as? ScaledViewGroup)?.removeChildAndNotify(this)
            }
        }
    }

    fun cancelAnimations() {
        outroAnim?.cancel()
        pulseAnim?.cancel()
        fadeAnim?.cancel()

        // Also stops the dots' timer and clears the telemetry listener.
        progressDots.dispose()

        AppState.metrics.sportsConfiguration.removeDelegate(this)
        DisplayState.unregister(this)
    }

    // ── Progress dot ─────────────────────────────────────────────────────────
    class Dot(context: Context) : ScaledViewGroup(context) {

        private val color = ArgbColor(0x28FFBB, 0.70f)

        override fun onCreateChildren() {
            width = 3f
            height = 3f
            // Dots start invisible; refreshDots raises them to 1 as progress grows.
            alpha = 0f

            markGraphicsDirty()

            setUserInteractionEnabled(false)
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.fillOval(rect, color)
        }
    }

    // ── Progress bar ─────────────────────────────────────────────────────────
    class ProgressDots(context: Context) : LayoutHost(context), ProgressListener {

        /**
         * Ten entries added in index order by onCreateChildren; refreshDots reads indexes 0 to 9
         * directly.
         */
        private val dots          = mutableListOf<ScaledViewGroup>()
        /**
         * Percent in steps of ten, 10 to 100; no dot is lit until computeProgress first runs.
         */
        private var progress      = 10
        /**
         * Ticks every five seconds per onTimerTick; started by refreshDots and stopped at 100,
         * after 24 ticks, or in dispose.
         */
        private val progressTimer = Timer(5f, true)

        override fun onCreateChildren() {
            markGraphicsDirty()
            // Telemetry calls preReqComplete on this listener; dispose clears it.
            Telemetry.addListener(this)

            DisplayState.register(this) { metrics ->
                layout = createVerticalLayout(5f, 0f, 0f, metrics.height / 10, true).withAfterLayout {
                    centreInParent()
                }
            }

            for (i in 0..9) {
                Dot(context).also {
                    dots.add(it)
                    addChild(it)
                }
            }
        }

        fun dispose() {
            progressTimer.stop()
            progressTimer.setOnTick(null)
            Telemetry.setListener(null)

            DisplayState.unregister(this)
        }

        override fun preReqComplete() {
            // Main.immediate runs computeProgress at once when already on the main thread and
            // dispatches it there otherwise, as it changes view alpha.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                computeProgress()
            }
        }

        // Progress reflects the furthest startup prerequisite completed so far.
        private fun computeProgress() {
            val completed = Telemetry.completed
            // Checks run from the last step down, so the furthest step wins even if earlier ones
            // are missing: with NETWORK_CONNECTION and PULLPOD_RESPONSE completed the result is
            // 60.
            setProgress(
                when {
                    TelemetryStep.PAGE_RENDER_END_HOME in completed -> 100
                    TelemetryStep.BLOB_RESPONSE_2 in completed -> 90
                    TelemetryStep.BLOB_RESPONSE_GEN5 in completed -> 80
                    TelemetryStep.PUBLISHER_CONNECTION in completed -> 70
                    TelemetryStep.PULLPOD_RESPONSE in completed -> 60
                    TelemetryStep.SPORTS_CONFIGURATION_HYDRATION in completed -> 50
                    TelemetryStep.SPORTS_CONFIGURATION_RESPONSE in completed -> 40
                    TelemetryStep.HOMEPAGE_HTML_RESPONSE in completed -> 30
                    TelemetryStep.NETWORK_CONNECTION in completed -> 20
                    else -> 10
                }
            )
        }

        private fun onTimerTick() {
            val entryLogRepo   = LogStore.entries
            val startupEntries = entryLogRepo[LogGroup.STARTUP_ENTRY]
            // Null when no STARTUP_ENTRY group exists, which skips saving prerequisites below.
            val preReqEntries  = startupEntries?.joinToString("\n")

            // While progress is still 10 or 20, every tick reports and blanks any delay already
            // stored under STARTUP_DELAY.
            if (progress <= 20) { reportSlowStartup() }

            // Past the network step, each tick overwrites the stored elapsed time, tickCount times
            // five, so 3 ticks stores 15, together with the prerequisite log.
            if (progress > 20 && preReqEntries != null) {
                PreferenceStore.putString(
                    PreferenceKey.STARTUP_DELAY,
                    (progressTimer.tickCount * 5).toString()
                )
                PreferenceStore.putString(PreferenceKey.STARTUP_DELAY_PREREQS, preReqEntries)
            }

            // The timer ticks every five seconds, so 24 ticks is two minutes.
            if (progressTimer.tickCount >= 24) {
                // Stopping here caps the stored delay at 120, since tick 24 has just written 24
                // times 5.
                progressTimer.stop()
                AppState.logger.error(
                    "Startup hasn't finished in 2 minutes",
                    preReqEntries ?: "No Startup entry logs"
                )
            }
        }

        private fun setProgress(value: Int) {
            progress = value
            refreshDots()
        }

        private fun refreshDots() {
            for (i in 0..9) {
                // Dot i lights once i < progress / 10, so progress 10 lights dot 0, 30
                // lights dots 0 to 2, and 100 lights all ten. Dots are never dimmed again here.
                if (i < progress / 10) { dots[i].alpha = 1f }
            }

            // The timer starts on the first progress update, and a later update starts it again
            // after a stop if Telemetry still reports startup incomplete.
            if (!progressTimer.isRunning && !Telemetry.isComplete()) {
                progressTimer.setOnTick { onTimerTick() }
                progressTimer.start()
            }

            // At 100, any delay stored by earlier ticks is logged once and the timer stops.
            if (progress == 100) {
                reportSlowStartup()
                progressTimer.stop()
            }
        }

        /**
         * Does nothing unless STARTUP_DELAY holds a number; otherwise it logs that time with the
         * country, state and saved prerequisite log, then blanks both keys.
         */
        private fun reportSlowStartup() {
            PreferenceStore.getString(PreferenceKey.STARTUP_DELAY)?.toIntOrNull()?.let { time ->
                val countryId = AppState.metrics.countryId
                val stateId   = AppState.metrics.countryStateId
                AppState.logger.error(
                    "Startup has taken too long",
                    "Time Taken, CountryID, CountryStateID, STARTUP_DELAY_PREREQS: " +
                            "${time}, ${countryId}, ${stateId}" +
                            " " + "${PreferenceStore.getString(PreferenceKey.STARTUP_DELAY_PREREQS)}"
                )
                PreferenceStore.putString(PreferenceKey.STARTUP_DELAY, "")
                PreferenceStore.putString(PreferenceKey.STARTUP_DELAY_PREREQS, "")
            }
        }

        private fun centreInParent() {
            (parent as? ScaledViewGroup)?.let {
                ScaledViewGroup.alignments.alignTop(it, this)
                ScaledViewGroup.alignments.centerVertically(it, this)
            }
        }
    }

    // ── Layout helpers ───────────────────────────────────────────────────────
    private fun layoutViews(metrics: LayoutMetrics) {
        // The screen takes the full display size before positions are derived from it.
        width = metrics.width
        height = metrics.height

        val screenVCenter = metrics.height / 2f
        val spinnerOffset = -50f

        val extraLogoHeight     = (110f-logo.height) / 2f
        val extraSpinnerHeight  = (110f-spinner.height) / 2f

        // Each y comes to middle minus 105 minus half the view's height, so logo and spinner share
        // a centre 105 above the screen middle whatever their heights: with spinner height 150 the
        // extra is -20 and spinnerY is H/2 - 180, spanning to H/2 - 30.
        val spinnerY  = screenVCenter + spinnerOffset - extraSpinnerHeight - spinner.height
        val logoY     = screenVCenter + spinnerOffset - extraLogoHeight    - logo.height

        logo.y            = logoY
        spinner.y         = spinnerY

        // The tagline's top sits 150 below the logo's top and the footer's bottom sits 20 above
        // the screen bottom; every layout pass then schedules another startFadeIn after 0.5.
        tagline?.also { it.y = logo.y + 150f }
        footer?.also  { it.y = metrics.height - it.height - 20f }

        // Opening animation
        after(0.5f) { startFadeIn() }
    }

    // ── Animation ────────────────────────────────────────────────────────────
    private fun startFadeIn() {
        // Each display change lays the views out again and comes back here; the running turn is
        // cancelled so only one rotation loop keeps going.
        pulseAnim?.cancel()
        // Always starts from alpha 0 and lasts 0.3.
        fadeAnim = tweenLambdas(
            { spinner.alpha = it },
            { 0f },
            { 1f },
            0.3f
        )
        startPulse()
    }

    /**
     * Built with the screen, added in onCreateChildren and disposed by cancelAnimations.
     */
    private val progressDots = ProgressDots(context)

    // Spins the spinner one full turn and starts again when done.
    private fun startPulse() {
        // Each completed turn stores a new tween in pulseAnim, so cancelling pulseAnim always
        // targets the turn in progress.
        pulseAnim = tweenLambdas(
            { spinner.rotation = it },
            { 0f },
            { 360f },
            1.0f
        ).also { it.onComplete { startPulse() } }
    }
}
