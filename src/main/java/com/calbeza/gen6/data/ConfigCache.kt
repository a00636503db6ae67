package com.calbeza.gen6.data

/**
 * The pushed app configuration: the config stem AppState.gate follows.
 */
object ConfigCache {
    /**
     * Drops the config stem held and subscribes to it again, so the values follow the current
     * site configuration.
     */
    fun reset() {
        val gate = AppState.gate ?: return
        gate.currentStem = null
        gate.fetchConfigFromServer()
    }
}
