/*
 * Keeps stems keyed by a topic string read from each stem's data, marking each registered stem
 * suppressed and unmarking it on removal.
 */
package com.calbeza.gen6.data

class StemRegistry {

    private val stems = mutableMapOf<String, Stem>()

    /**
     * Gates only register; lookups and unregister still work while false.
     */
    private var enabled: Boolean = true

    fun register(stem: Stem, optionalKey: AttributeKey? = null) {
        if (!enabled) return
        val data = stem.data
        // The key falls back to TOPIC; a missing or empty value skips registration, and a repeated
        // key replaces the earlier stem without clearing its flag.
        val keyName = data.getString(optionalKey ?: AttributeKey.TOPIC)?:""
        if(keyName.isNotEmpty()) {
            stems[keyName.toString()] = stem
            stem.suppressed = true
        }
    }

    fun isEnabled(): Boolean = enabled

    fun getStem(topic: String): Stem? {
        return stems[topic]
    }

    fun unregister(topic: String) {
        // Clears the flag before removal; an unknown topic does nothing.
        stems[topic]?.suppressed = false
        stems.remove(topic)
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
