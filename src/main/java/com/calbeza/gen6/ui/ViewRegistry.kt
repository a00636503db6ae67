package com.calbeza.gen6.ui

import android.content.Context
import k3.d_2

/**
 * Registry of view classes by key; [create] builds a view for a registered key.
 */
class ViewRegistry {

    private val factories = mutableMapOf<String, d_2<*>>()

    fun <T : ScaledViewGroup> register(name: String, factory: d_2<T>) where T : StemObserver {
        // Registering a name again replaces the earlier factory.
        factories[name] = factory
    }

    fun create(name: String, context: Context): ScaledViewGroup? {
        val factory = factories[name]
        val view = factory?.let { l3.c_2.a(it) }?.call(context)
        // Gives null for an unknown name or when the built object is not a ScaledViewGroup.
        return view as? ScaledViewGroup
    }
}
