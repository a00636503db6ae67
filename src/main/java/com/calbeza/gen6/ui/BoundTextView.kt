package com.calbeza.gen6.ui

import android.content.Context
import com.calbeza.gen6.util.BindingRegistry
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.ValueBindable

/**
 * An [AutosizeLabel] whose text can be bound to a key of a module through [BindingRegistry].
 */
open class BoundTextView(context: Context) : AutosizeLabel(context), ValueBindable {
    /**
     * Values pushed through the registry replace the label text.
     */
    final override fun setValue(newValue: String) {
        text = newValue
    }

    /**
     * The transform is handed to the registry together with the key and this label.
     */
    final override fun bindLocalized(key: String, moduleName: ModuleName, transformBy: (String) -> String) {
        BindingRegistry.forModule(moduleName).bind(key, this, transformBy)
    }

    final override fun bindKey(key: String, moduleName: ModuleName) {
        BindingRegistry.forModule(moduleName).bind(key, this)
    }
}
