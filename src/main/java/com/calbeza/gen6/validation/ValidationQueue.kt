package com.calbeza.gen6.validation

/**
 * Actions held until run; run() empties the queue, so each action runs once.
 */
class ValidationQueue {
    private val actions = mutableListOf<() -> Unit>()

    fun add(action: () -> Unit) {
        actions.add(action)
    }

    /**
     * Actions added while running wait for the next run.
     */
    fun run() {
        val pending = actions.toList()
        actions.clear()
        pending.forEach { it() }
    }
}
