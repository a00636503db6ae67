package com.calbeza.gen6.util

/**
 * A view whose text comes from a localised string of a module, looked up by key through
 * [BindingRegistry].
 */
interface ValueBindable {
    /**
     * Receives the bound string, already transformed when a transform was given.
     */
    fun setValue(newValue: String)

    fun bindKey(key: String, moduleName: ModuleName)

    fun bindLocalized(key: String, moduleName: ModuleName, transformBy: (String) -> String)
}
