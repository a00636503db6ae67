/*
 * A dropdown whose container sits behind the trigger button, slides down to open and slides back
 * up to close. initContainer inserts the container and positions it closed after its first layout.
 * onRemeasure starts a tween whenever openChanged is set, and the height getter follows the
 * container's bottom edge as it moves.
 */
package com.calbeza.gen6.ui

import android.content.Context
import kotlin.math.roundToInt

/**
 * A [Dropdown] that animates open and closed by sliding its container vertically.
 *
 * @param buttonType  Type of the trigger button.
 * @param containerType  Type of the expandable container.
 */
open class ExpandablePanel<buttonType : ScaledViewGroup, containerType : LayoutHost>(context: Context) : Dropdown<buttonType, containerType>(context) {

    /**
     * Duration of the open/close animation.
     *
     * Default = 0.5
     */
    var animationDuration = 0.5f

    /**
     * Callback invoked when the open/close animation finishes.
     *
     * Default = null
     */
    var animationComplete: (() -> Unit)? = null

    /**
     * This holds the running tween; it is cancelled before a new one starts, so a reversal
     * mid-animation starts from the current y.
     */
    private var animation: Tween? = null

    final override fun initContainer() {
        onContainerBound(container)
        insertChild(container, 0)
        containerInitialized = true
        container.postLayout = ::positionContainerClosed
    }

    override var height: Float
        get() {
            // Height follows the container's bottom edge while it slides, so y 40 with height 300
            // gives 340, and super.height is updated to match.
            val height = if (containerInitialized) {
                maxOf(container.y + container.height, button.height)
            } else {
                button.height
            }
            if (super.height != height) {
                super.height = height
            }
            return height
        }
        set(value) {
            super.height = value
        }

    /**
     * Aligns the container's bottom with the button's bottom: a container 300 tall and a button 40
     * tall give y = -260. Clearing postLayout makes this run once.
     */
    private fun positionContainerClosed() {
        container.y = -container.height + button.height
        container.postLayout = null
    }

    final override fun onRemeasure() {
        button.width = width
        if (openChanged) {
            openChanged = false
            animation?.cancel()
            if (open) {
                container.visible = true
                // Tweens y from its current value to just below the button, rounding each step to
                // a whole value and calling refresh.
                animation = tweenLambdas(
                    { container.y = it.roundToInt().toFloat(); refresh() }, { container.y }, { button.height }, animationDuration, ExpoQuadEasing.easeInOutFunction
                ).also { it.onComplete { animationComplete?.invoke() } }
            } else {
                animation = tweenLambdas(
                    { container.y = it.roundToInt().toFloat(); refresh() }, { container.y }, { -container.height + button.height }, animationDuration, ExpoQuadEasing.easeInOutFunction
                ).also {
                    it.onComplete {
                        // The container is hidden only after the close tween finishes, so it stays
                        // visible while sliding up.
                        container.visible = false
                        animationComplete?.invoke()
                    }
                }
            }
        }
        if (open) {
            // Width follows the panel only while the panel is open.
            container.width = width
        }
    }
}
