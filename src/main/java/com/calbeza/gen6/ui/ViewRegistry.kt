package com.calbeza.gen6.ui

import android.content.Context
import kotlin.reflect.KClass

/**
 * Registry of view classes by key; [create] builds a view for a registered key.
 */
class ViewRegistry {

    private val factories = mutableMapOf<String, KClass<*>>()

    fun <T : ScaledViewGroup> register(name: String, factory: KClass<T>) where T : StemObserver {
        // Registering a name again replaces the earlier factory.
        factories[name] = factory
    }

    fun create(name: String, context: Context): ScaledViewGroup? {
        val factory = factories[name]
        // Views are built through their (Context) constructor.
        val view = factory?.java?.getConstructor(Context::class.java)?.newInstance(context)
        // Gives null for an unknown name or when the built object is not a ScaledViewGroup.
        return view as? ScaledViewGroup
    }
}
