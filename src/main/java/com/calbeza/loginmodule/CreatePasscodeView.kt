/*
 * Shows one centred, word-wrapped prompt label that fills the width and sizes its height to its
 * text. The label starts bound to the create-passcode prompt key in the login module, and
 * setLabelText can later swap in a different key.
 */
package com.calbeza.loginmodule

import theme.Theme
import android.content.Context
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.util.ModuleName

class CreatePasscodeView(context: Context) : LayoutHost(context) {

    private val label: StyledLabel = StyledLabel(context, 0).apply {
        autosizeToTextHeight = true
        textFormat = TextStyle2(
            font = TextStyle.getNormal(15f),
            color = Theme.titleTextColor(),
            alignment = Gravity.center,
            lineBreakMode = TextOverflow.byWordWrapping
        )

        percentWidth = ScreenMetrics.fullWidthPercent
        // Binding at construction means the prompt text is in place before any call to
        // setLabelText.
        bindKey(PROMPT_KEY, moduleName = ModuleName.LoginModule)
    }

    override fun onCreateChildren() {
        layout = createStackLayout()
        addChild(label)
    }

    /**
     * Rebinds the same label to another key, which is looked up in the login module just like the
     * default prompt.
     */
    fun setLabelText(key: String) {
        label.bindKey(key, moduleName = ModuleName.LoginModule)
    }

    companion object {
        private const val PROMPT_KEY = "createyour4digitpasscode"
    }
}
