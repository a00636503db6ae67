/*
 * A text field whose placeholder is driven by BindingRegistry: the bind methods register this view
 * under a key in a module's registry, with an optional transform, and setValue writes the given
 * value into placeholder.
 */
package com.calbeza.gen6.ui

import android.content.Context
import com.calbeza.gen6.util.BindingRegistry
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.ValueBindable

/** Automatically binds its placeholder to a localized string from a [ModuleName]. */
open class LocalizedPlaceholderView(context: Context) : TextField(context), ValueBindable {

    final override fun setValue(newValue: String) { placeholder = newValue }
    final override fun bindLocalized(key: String, moduleName: ModuleName, transformBy: (String) -> String) { BindingRegistry.forModule(moduleName).bind(key, this, transformBy) }
    final override fun bindKey(key: String, moduleName: ModuleName) { BindingRegistry.forModule(moduleName).bind(key, this) }

}
