/*
 * Shows four dots in a row with a small label below them; a dot is active while its slot is empty
 * and is deactivated as a digit fills it. PasscodeInputView flips single dots by index and, after
 * a wrong passcode, calls updateAttemptsRemaining, which lowers the count, changes the label text
 * and turns every dot active again.
 */
package com.calbeza.loginmodule

import android.content.Context
import theme.Theme
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.util.ModuleName

internal class PasscodeAttemptsView(context: Context) : ScaledViewGroup(context) {
    private val dots: MutableList<PasscodeDot> = mutableListOf()
    private var attemptsLeft: Int = 3
    private val attemptsLabel: SimpleView = SimpleView(context).apply {
        autosizeToTextHeight = true
        autosizeToTextWidth = true
        textFormat = TextStyle2(
            font = TextStyle.getNormal(11f),
            color = Theme.primaryColor(),
            alignment = Gravity.center
        )
    }

    companion object {
        private const val TWO_ATTEMPTS_REMAINING = "twoattemptsremaining"
        private const val ONE_ATTEMPT_REMAINING = "oneattemptremaining"
    }

    override fun onCreateChildren() {
        height = 38f
        repeat(4) {
            PasscodeDot(context).apply {
                setSkinActive()
                this@PasscodeAttemptsView.addChild(this)
                dots.add(this)
            }
        }
        addChild(attemptsLabel)
    }

    override fun onRemeasure() {
        // Dots start 37 left of centre and sit 22 apart, so at width 200 their x values are 63,
        // 85, 107 and 129.
        var dotXPos = width / 2 - 37f
        dots.forEach { dot ->
            dot.x = dotXPos
            dot.y = 0f
            dotXPos += 22f
        }
        attemptsLabel.x = width / 2 - attemptsLabel.textStyle.width / 2
        attemptsLabel.y = 24f
    }

    fun activateDot(forIndex:Int) {
        dots[forIndex].setSkinActive()
    }

    fun deactivateDot(forIndex:Int) {
        dots[forIndex].setSkinInactive()
    }

    fun updateAttemptsRemaining() {
        attemptsLeft -= 1
        // Only a count of exactly 2 picks the two-attempts key; every other count picks the
        // one-attempt key.
        val labelText = if (attemptsLeft == 2) TWO_ATTEMPTS_REMAINING else ONE_ATTEMPT_REMAINING
        attemptsLabel.bindKey(labelText, ModuleName.LoginModule)
        dots.forEach { it.setSkinActive() }
        markNeedsMeasure()
    }
}
