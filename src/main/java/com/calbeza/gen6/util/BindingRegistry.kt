package com.calbeza.gen6.util

import com.calbeza.sportsbook.App
import org.json.JSONObject
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * The localised strings of one module and the views bound to their keys. A view shows one key at
 * a time: binding it again moves it to the new key. Views are held weakly, so a bound view that
 * is gone is simply skipped.
 */
class BindingRegistry private constructor() {

    private class Binding(val target: WeakReference<ValueBindable>, val transform: ((String) -> String)?)

    private val values = mutableMapOf<String, String>()
    private val bindings = mutableMapOf<String, MutableList<Binding>>()

    /**
     * The view gets the key's string now if the module already has it, and again on every update.
     */
    fun bind(key: String, target: ValueBindable, transform: ((String) -> String)? = null) {
        val value = synchronized(this) {
            bindings.values.forEach { list -> list.removeAll { it.target.get().let { bound -> bound == null || bound === target } } }
            bindings.getOrPut(key) { mutableListOf() }.add(Binding(WeakReference(target), transform))
            values[key]
        }
        value?.let { target.setValue(transform?.invoke(it) ?: it) }
    }

    /**
     * Takes the module's localised strings by key and passes each changed one to the views bound
     * to it.
     */
    fun update(strings: Map<String, String>) {
        val changed = synchronized(this) {
            strings.filter { (key, value) -> values.put(key, value) != value }
                .flatMap { (key, value) -> bindings[key].orEmpty().map { it to value } }
        }
        changed.forEach { (binding, value) ->
            binding.target.get()?.setValue(binding.transform?.invoke(value) ?: value)
        }
    }

    companion object {
        private val registries = LinkedHashMap<ModuleName, BindingRegistry>()

        /** A module's registry starts with the strings of its ml file, the asset `ml/<module>.json`. */
        fun forModule(moduleName: ModuleName): BindingRegistry = synchronized(registries) {
            registries.getOrPut(moduleName) { BindingRegistry().apply { update(mlStrings(moduleName)) } }
        }

        private fun mlStrings(moduleName: ModuleName): Map<String, String> = try {
            App.appContext?.assets?.open("ml/$moduleName.json")?.bufferedReader()?.use { reader ->
                val json = JSONObject(reader.readText())
                json.keys().asSequence().associateWith { json.getString(it) }
            }.orEmpty()
        } catch (e: IOException) {
            // a module with no keys ships no ml file
            emptyMap()
        }
    }
}
