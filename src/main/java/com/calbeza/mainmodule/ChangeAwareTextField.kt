/*
 * Label whose text can be bound through the module's binding registry and which notifies an
 * optional listener after every value change.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.util.BindingRegistry
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.ui.StyledLabel

internal class ChangeAwareTextField(context: Context) : StyledLabel(context) {
    var changeListener: LastLoginUpdater? = null

    override fun setValue(newValue: String) {
        text = newValue
        // Runs after the text is set so the listener reads the new value; with no listener the
        // change stays local to the label.
        changeListener?.refreshCombinedText()
    }

    override fun bindLocalized(
        key: String,
        moduleName: ModuleName,
        transformBy: (String) -> String
    ) {
        BindingRegistry.forModule(moduleName).bind(key, this, transformBy)
    }

    override fun bindKey(key: String, moduleName: ModuleName) {
        BindingRegistry.forModule(moduleName).bind(key, this)
    }
}
