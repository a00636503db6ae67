package com.calbeza.gen6.util

/**
 * Passes app-wide events to the listeners added for them, in the order they were added.
 */
object EventDispatcher {
    private val listeners = mutableListOf<(AppEvent) -> Unit>()

    fun addListener(listener: (AppEvent) -> Unit) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: (AppEvent) -> Unit) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Listeners are called on the dispatching thread; a listener may remove itself.
     */
    fun dispatch(event: AppEvent) {
        synchronized(listeners) { listeners.toList() }.forEach { it(event) }
    }
}
