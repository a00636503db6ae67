package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import theme.Theme

/**
 * A [ScaledViewGroup] that paints the theme's background colour across its bounds.
 *
 * @param context The Android [Context] this view is attached to.
 */
class CardStackView(context: Context) : ScaledViewGroup(context) {

    /**
     * Fills the bounds of this view with the theme's background colour.
     *
     * @param rect The scaled rectangle bounds of this view.
     * @param graphics The canvas renderer used to issue draw calls.
     */
    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        // The whole rect is filled on every draw, so nothing earlier drawn in these bounds shows
        // through.
        graphics.fillRect(rect, Theme.backgroundColor())
    }
}
