/*
 * Draws a round dot whose look changes by swapping the widget's skin between two drawing lambdas.
 * Highlight fills with the theme accent colour and a base-colour border. Default fills with the
 * base colour and a border-colour border. Both use a 1-unit stroke.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.SkinnedWidget
import theme.Theme

class IndicatorDot(context: Context): SkinnedWidget(context) {
    /**
     * The lambdas live in the companion, so every dot shares one instance of each instead of
     * allocating its own.
     */
    companion object {
        private val highlightSkin: (ScaledRect, CanvasRenderer) -> Unit = { r, g ->
            val colour = Theme.accentColor()
            val strokeColour = Theme.baseColour()
            g.drawCircleBordered(r, colour, strokeColour, 1f)
        }
        private val defaultSkin: (ScaledRect, CanvasRenderer) -> Unit = { r, g ->
            val colour = Theme.baseColour()
            val strokeColour = Theme.borderColor()
            g.drawCircleBordered(r, colour, strokeColour, 1f)
        }
    }

    override fun onCreateChildren() {
        makeTransparent()
    }

    fun useDefaultSkin() {
        skin = defaultSkin
    }

    fun useHighlightSkin() {
        skin = highlightSkin
    }
}
