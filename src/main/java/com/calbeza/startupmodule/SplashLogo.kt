/*
 * Shows a round brand-coloured badge with a centred logo icon that drops in and bounces once. The
 * badge grows from nothing; half a second later the icon fades in, falls from above to its centred
 * spot and bounces. The centred y is recorded as baseY during each remeasure, and the entrance
 * replays on every remeasure.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Easing
import com.calbeza.gen6.ui.ScaledRect
import theme.Theme

internal class SplashLogo(context: Context) : ScaledViewGroup(context) {

    private var baseY = 0f
    private val icon = SplashView.LoadingSpinner.LogoIconView(context)

    override fun onCreateChildren() {
        height = 110f
        width = 110f
        addChild(icon)
    }

    override fun onRemeasure() {
        alignments.center(this, icon)
        // Captured after centring, so every tween below returns the icon to its centred position.
        baseY = icon.y
        animateIn()
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillOval(rect, Theme.brandColor())
    }

    private fun animateIn() {
        scaleX = 0f
        scaleY = 0f
        alpha = 1f
        // A negative y of half the icon's height starts it partly above the badge's top edge.
        val startY = -(icon.height / 2)
        // With height 110 the bounce is about 9.09 units.
        val bounce = 10 / height * 100
        icon.y = startY
        icon.alpha = 0f
        tweenLambdas(
            { scaleX = it; scaleY = it },
            { 0f },
            { 1f },
            0.3f,
            delay = 0.2f
        )
        // Matches the 0.2 s delay plus 0.3 s length of the grow tween.
        after(0.5f) {
            runEntrance(startY, bounce)
        }
    }

    // Fades the icon in, drops it onto its resting position and gives it a short bounce.
    private fun runEntrance(startY: Float, bounce: Float) {
        tweenLambdas({ icon.alpha = it }, { 0f }, { 1f }, 0.2f, Easing.getEaseOut())
        tweenLambdas({ icon.y = it }, { startY }, { baseY }, 0.1f, Easing.getEaseOut())
        // Delays of 0.1 and 0.2 s chain this rise and fall right after the 0.1 s drop.
        tweenLambdas({ icon.y = it }, { baseY }, { baseY - bounce }, 0.1f, Easing.getEaseOut(), 0.1f)
        tweenLambdas({ icon.y = it }, { baseY - bounce }, { baseY }, 0.1f, Easing.getEaseOut(), 0.2f)
    }
}
