/*
 * Shows a full-width bar with a previous and a next chevron button and forwards their taps to the
 * optional delegate. Both buttons draw the same right-pointing chevron, and the left one is
 * mirrored by setting its scaleX to -1 after each remeasure. Callers choose each arrow's skin
 * through updateArrowSkins, and the skins differ only in chevron colour.
 */
package com.calbeza.cardstack

import android.content.Context

import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.SkinnedWidget
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.createVerticalLayout

import theme.Theme

class CardNavigationControl(context: Context) : LayoutHost(context) {

    /**
     * While this is null, taps on either arrow do nothing.
     */
    var delegate: NavigationListener? = null

    private val leftArrowButton = ArrowButton(context)
    private val rightArrowButton = ArrowButton(context)

    class ArrowButton(context: Context) : SkinnedWidget(context) {
        override fun onCreateChildren() {
            width = 45f
            height = 51f
            makeTransparent()

            // Initially use flipped skin
            useFlippedSkin()
        }

        companion object Companion {
            /**
             * The companion makes this skin shared by every ArrowButton. It draws one-unit lines
             * from (19,13) to (29,22) and back to (19,31), a right-pointing chevron in the primary
             * chevron colour.
             */
            private var normalSkin: (ScaledRect, CanvasRenderer) -> Unit = { _, graphics ->
                val x = 19f
                val y1 = 13f
                val y2 = 22f
                val y3 = 31f
                graphics.drawLine(Theme.primaryChevronColor(), 1f, Point2(x, y1), Point2(29f, y2))
                graphics.drawLine(Theme.primaryChevronColor(), 1f, Point2(29f, y2), Point2(x, y3))
            }

            /**
             * Uses the same geometry as normalSkin but draws in the secondary chevron colour.
             */
            private var flippedSkin: (ScaledRect, CanvasRenderer) -> Unit = { _, graphics ->
                val x = 19f
                val y1 = 13f
                val y2 = 22f
                val y3 = 31f
                graphics.drawLine(Theme.secondaryChevronColor(), 1f, Point2(x, y1), Point2(29f, y2))
                graphics.drawLine(Theme.secondaryChevronColor(), 1f, Point2(29f, y2), Point2(x, y3))
            }
        }

        fun useFlippedSkin() {
            skin = flippedSkin
        }

        fun useNormalSkin() {
            skin = normalSkin
        }
    }

    override fun onCreateChildren() {
        layout = createVerticalLayout(10f, 5f, 10f)

        addChild(leftArrowButton)
        addChild(rightArrowButton)

        leftArrowButton.tapHandler = ::handlePrevious
        rightArrowButton.tapHandler = ::handleNext

        percentWidth = ScreenMetrics.fullWidthPercent
    }

    private fun handlePrevious(tap: TapEvent) {
        delegate?.onPrevious()
    }

    private fun handleNext(tap: TapEvent) {
        delegate?.onNext()
    }

    override fun onRemeasure() {
        super.onRemeasure()
        // Runs after super.onRemeasure on every remeasure and mirrors the left button, so its
        // right-pointing chevron points left.
        leftArrowButton.scaleX = -1f
    }

    override fun drawContent(sr: ScaledRect, g: CanvasRenderer) {
        val borderHeight = 1f
        g.fillRect(
            ScaledRect(0f, 0f, sr.width(), borderHeight),
            Theme.borderColor()
        )
        g.fillRect(sr, Theme.backgroundColor())
    }

    /**
     * Each flag is applied to its own arrow: true selects the flipped, secondary-colour skin and
     * false the normal, primary-colour one. For example, (true, false) gives a secondary left
     * arrow and a primary right arrow.
     */
    fun updateArrowSkins(backwards: Boolean, forwards: Boolean) {
        if (backwards) {
            leftArrowButton.useFlippedSkin()
        } else {
            leftArrowButton.useNormalSkin()
        }
        if (forwards) {
            rightArrowButton.useFlippedSkin()
        } else {
            rightArrowButton.useNormalSkin()
        }
    }

}
