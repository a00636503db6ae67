/*
 * Builds a 310 by 100 indicator holding four 11-unit dots followed by a title label 40 high and
 * 310 wide. The dots list keeps the created dots in order, so resetDots can put every one of them
 * back on the highlight skin.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import theme.Theme

class DotsIndicatorView(context: Context) : ScaledViewGroup(context) {
    val titleLabel = SimpleView(context, 0, 0).apply {
        textFormat = TextStyle2(TextStyle.getNormal(12f), Theme.textColor(), Gravity.center)
    }
    val dots = mutableListOf<IndicatorDot>()

    override fun onCreateChildren() {
        width = 310f
        height = 100f

        for (i in 0 until 4) {
            val dot = IndicatorDot(context).apply {
                useHighlightSkin()
                width = 11f
                height = 11f
            }
            addChild(dot)
            dots.add(dot)
        }

        // The label is moved 25 down from wherever its y already is, not set to a fixed 25.
        titleLabel.setY(titleLabel.getY() + 25f)
        titleLabel.height = 40f
        titleLabel.width = 310f
        addChild(titleLabel)
    }

    /**
     * Restores the same highlight skin that each dot gets when it is created, undoing any later
     * useDefaultSkin calls.
     */
    fun resetDots() {
        dots.forEach {
            it.useHighlightSkin()
        }
    }
}
