/*
 * Wraps one auto-sized text view, labelled through a login-module key, inside a scaled group. The
 * group adds it as its only child and re-centres it whenever it remeasures.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.util.ModuleName
import theme.Theme

internal class CancelButton(context: Context) : ScaledViewGroup(context) {

    /**
     * Starts at zero size; the two autosize flags let the text's size set the view's size.
     */
    private val button = SimpleView(context, 0, 0).apply {
        autosizeToTextHeight = true
        autosizeToTextWidth = true
        textFormat = TextStyle2(TextStyle.getNormal(15f), Theme.cancelTextColor(), Gravity.center)
        bindKey(CANCEL_LABEL, ModuleName.LoginModule)
    }

    override fun onCreateChildren() {
        addChild(button)
    }

    override fun onRemeasure() {
        val textStyle = button.textStyle

        button.apply {
            // Centring uses the text style's size, so a group 200 wide with text 80 wide gives x =
            // 60.
            x = (this@CancelButton.width - textStyle.width) / 2f
            y = (this@CancelButton.height - textStyle.height) / 2f
        }
    }

    companion object {
        private const val CANCEL_LABEL = "cancel"
    }
}
