/*
 * Builds the full-screen startup screen, with a background fill, a logo bitmap, a loading spinner
 * and a title label placed around the vertical middle. On creation it gives its string lookup a
 * context localized to the app's language id and registers for display metrics, which size the
 * screen and pick the title style. It then fades the logo in and starts the spinner once that fade
 * ends.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import android.content.res.Configuration
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.Easing
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PathData
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.sportsbook.AppResources
import java.util.Locale
import theme.Theme

class SplashView(context: Context) : ScaledViewGroup(context) {

    private val logo = PooledBitmapView(context)
    private val spinner = LoadingSpinner(context)
    private val title = AutosizeLabel(context)
    private val strings = LanguageResources(context)

    override fun onLayoutUpdate() {
        logo.name = "startupmodule/logo_white.png"
        logo.alpha = 0f
        title.alpha = 1f
        title.autosizeToTextHeight = true
        title.text = strings.getString(AppResources.Strings.splashTitle)
    }

    override fun onCreateChildren() {
        // The configuration is copied, so the locale change reaches only the context built from it
        // and not the app's own resources. The title text is looked up through that new context.
        val configuration = Configuration(context.resources.configuration)
        // Falls back to English when no language code is mapped for the current language
        configuration.setLocale(Locale.forLanguageTag(strings.languageCodes[AppState.metrics.languageId] ?: "en"))
        strings.context = context.createConfigurationContext(configuration)

        // The callback applies size, top inset and title style through applyLayout. It is paired
        // with the unregister call in onDetachedFromWindow.
        DisplayState.register(this) { applyLayout(this, it) }

        addChild(logo)
        addChild(spinner)
        addChild(title)

        // Fades the logo from 0 to 1 over 0.2 after a 0.1 delay, so it finishes at 0.3, the same
        // moment the after call below starts the spinner.
        tweenLambdas({
                               logo.alpha = it
                               title.alpha
                           }, object : Function0<Float> {
            override fun invoke(): Float = 0.0f
        }, object : Function0<Float> {
            override fun invoke(): Float = 1.0f
        }, 0.2f, delay = 0.1f)

        after(0.3f) {
            spinner.start()
        }
    }

    override fun onRemeasure() {
        // Title width is the view width minus 40, capped at 500. A width of 360 gives 320, while a
        // width of 800 gives 760, which is capped to 500.
        val available = (width - 40.0f).let { if (it > 500.0f) 500.0f else it }
        title.width = available
        logo.resizeBitmap(25.0f, 118.0f)
        alignments.centerVertically(this, logo)
        // Puts the spinner's bottom 50 above the middle and the title 2 below it. With a height of
        // 800 and a spinner height of 110, the spinner top lands at 240 and the title top at 402.
        spinner.y = height / 2.0f - 50 - spinner.height
        alignments.centerVertically(this, spinner)
        title.y = height / 2.0f + 2.0f
        alignments.centerVertically(this, title)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    override fun onDetachedFromWindow() {
        DisplayState.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * A themed circle that stays transparent until start, which grows it from nothing and bounces
     * the icon inside it.
     */
    class LoadingSpinner(context: Context) : ScaledViewGroup(context) {
        private val icon = LogoIconView(context)

        override fun onLayoutUpdate() {
            alpha = 0.0f
        }

        override fun onCreateChildren() {
            width = 110.0f
            height = 110.0f
            addChild(icon)
        }

        override fun onRemeasure() {
            alignments.centerVertically(this, icon)
            alignments.alignTop(this, icon)
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.fillOval(rect, Theme.pulseColor())
        }

        fun start() {
            scaleX = 0.0f
            scaleY = 0.0f
            alpha = 1.0f

            // The icon starts half its height above the top, at -19.5 for its 39 height. swipeTime
            // is the bounce distance: for a height of 110 it is about 9.09. The height must be
            // nonzero, or the float division gives infinity.
            val startY = -(icon.height / 2.0f)
            val swipeTime = 10.0f / height * 100

            icon.y = startY
            icon.alpha = 0.0f

            tweenLambdas({ icon.alpha = it }, object : Function0<Float> {
                override fun invoke(): Float = 0.0f
            }, object : Function0<Float> {
                override fun invoke(): Float = 1.0f
            }, 0.3f, delay = 0.2f)

            after(0.5f) {
                // Over the next 0.2 the circle scales from 0 to 1. Meanwhile the icon drops to y
                // 34, rises by swipeTime after a 0.1 delay and falls back to 34 after a 0.2 delay,
                // each move taking 0.1.
                tweenLambdas({ scale ->
                                       scaleX = scale
                                       scaleY = scale
                                   }, object : Function0<Float> {
                    override fun invoke(): Float = 0.0f
                }, object : Function0<Float> {
                    override fun invoke(): Float = 1.0f
                }, 0.2f, Easing.getEaseIn())

                tweenLambdas({ position -> icon.y = position }, object : Function0<Float> {
                    override fun invoke(): Float = startY
                }, object : Function0<Float> {
                    override fun invoke(): Float = 34.0f
                }, 0.1f, Easing.getEaseIn())

                tweenLambdas({ position -> icon.y = position }, object : Function0<Float> {
                    override fun invoke(): Float = 34.0f
                }, object : Function0<Float> {
                    override fun invoke(): Float = 34.0f - swipeTime
                }, 0.1f, Easing.getEaseIn(), 0.1f)

                tweenLambdas({ position -> icon.y = position }, object : Function0<Float> {
                    override fun invoke(): Float = 34.0f - swipeTime
                }, object : Function0<Float> {
                    override fun invoke(): Float = 34.0f
                }, 0.1f, Easing.getEaseIn(), 0.2f)
            }
        }

        /**
         * Draws two filled arched bands, a wide outer one and a narrower inner one, above two
         * crossing bars in the highlight color.
         */
        class LogoIconView(context: Context) : ScaledViewGroup(context) {
            val path = PathData()
            val innerPath = PathData()
            val barOne = Point2(19.0f, 24.0f)
            val barTwo = Point2(31.0f, 36.0f)
            val barThree = Point2(31.0f, 24.0f)
            val barFour = Point2(19.0f, 36.0f)

            override fun onCreateChildren() {
                width = 49.0f
                height = 39.0f
            }

            override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
                // Each band is a closed outline: a short line outward, an upper curve across to
                // the far side, a short line back in, and a lower curve back to the start point.
                path.moveTo(6.0f, 13.5f)
                path.lineTo(2.5f, 11.0f)
                path.cubicTo(13.5f, -1.5f, 34.5f, -1.5f, 46.5f, 11.0f)
                path.lineTo(43.0f, 14.0f)
                path.cubicTo(30.0f, 3.5f, 18.5f, 3.5f, 6.0f, 13.5f)
                graphics.fillPath(path, Theme.strokeColor())

                innerPath.moveTo(13.0f, 20.5f)
                innerPath.lineTo(9.5f, 17.0f)
                innerPath.cubicTo(19.5f, 9.5f, 29.5f, 9.5f, 39.5f, 17.5f)
                innerPath.lineTo(36.5f, 20.5f)
                innerPath.cubicTo(28.5f, 14.5f, 20.5f, 14.5f, 13.0f, 20.5f)
                graphics.fillPath(innerPath, Theme.strokeColor())

                // The bars join opposite corners of the box from (19, 24) to (31, 36) and cross at
                // (25, 30).
                graphics.drawLine(Theme.highlightColor(), 3.5f, barOne, barTwo)
                graphics.drawLine(Theme.highlightColor(), 3.5f, barThree, barFour)
            }
        }
    }

    companion object {
        /**
         * Takes the view explicitly because it lives in the companion object. It puts the logo 50
         * below the top inset.
         */
        private fun applyLayout(view: SplashView, layout: LayoutMetrics) {
            view.width = layout.width
            view.height = layout.height
            view.logo.y = layout.insetTop + 50.0f
            // Widths under 360 get 13-size text with 5 line spacing. A 320-wide screen gets this
            // small style, while a 360-wide one gets 20-size text with 10 spacing.
            view.title.textFormat = if (layout.width < 360.0f) {
                TextStyle2(TextStyle.getNormal(13.0f), Theme.textColor(), Gravity.center, lineSpacing = 5.0f)
            } else {
                TextStyle2(TextStyle.getNormal(20.0f), Theme.textColor(), Gravity.center, lineSpacing = 10.0f)
            }
        }
    }
}
