/*
 * Draws an 11 by 11 transparent circle whose look is swapped between two shared skins: active
 * fills with the primary colour and borders with the secondary, and inactive reverses the two.
 */
package com.calbeza.loginmodule

import android.content.Context
import theme.Theme
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.SkinnedWidget

class PasscodeDot(context: Context) : SkinnedWidget(context) {

    companion object {
        /**
         * These are held in the companion, so every dot shares the same two lambdas.
         */
        private val activeSkin = { rect: ScaledRect, graphics: CanvasRenderer ->
            graphics.drawCircleBordered(rect, Theme.primaryColor(), Theme.secondaryColor(), 1f)
        }

        private val inactiveSkin = { rect: ScaledRect, graphics: CanvasRenderer ->
            graphics.drawCircleBordered(rect, Theme.secondaryColor(), Theme.primaryColor(), 1f)
        }
    }
    override fun onCreateChildren() {
        makeTransparent()
        width = 11f
        height = 11f
    }

    fun setSkinActive(){
        skin = activeSkin
    }

    fun setSkinInactive(){
        skin = inactiveSkin
    }
}
