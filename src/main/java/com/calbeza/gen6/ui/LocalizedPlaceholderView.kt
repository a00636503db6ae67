package com.calbeza.gen6.ui

import android.content.Context
import com.calbeza.gen6.util.BindingRegistry
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.ValueBindable

/** Automatically binds its placeholder to a localized string from a [ModuleName]. */
open class LocalizedPlaceholderView(context: Context) : TextField(context), ValueBindable {

    /**
     * Localized values set the placeholder; the entered text is never touched.
     */
    final override fun onLocalizedValue(newValue: String) { placeholder = newValue }
    final override fun registerTransform(key: String, moduleName: ModuleName, transform: (String) -> String) { BindingRegistry.getInstance(moduleName).registerTransform(key, this, transform) }
    final override fun unregisterKey(key: String, moduleName: ModuleName) { BindingRegistry.getInstance(moduleName).registerTransform(key, this) }

}
