package tech.solnovia

/**
 * It's just a map wrapped to [AtomicReference] for lock-free thread safe writing, like [CasList].
 * [snapshot] method can be used for peaks of state of the map.
 */
class CasMap<K, V> {
    private val ref = AtomicReference<Map<K, V>>(emptyMap())

    /**
     * It just peaks state of inner reference.
     * @return peaked state
     */
    fun snapshot(): Map<K, V> {
        return ref.value
    }

    operator fun set(key: K, value: V) {
        update { lastValue -> lastValue + (key to value) }
    }

    fun remove(key: K) {
        update { lastValue -> lastValue - key }
    }

    /**
     * Lambda [updater] makes a new map from the last snapshot; it is applied again until the
     * lock-free swap succeeds.
     * @param updater function for making a new map from last snapshot
     */
    fun update(updater: (Map<K, V>) -> Map<K, V>) {
        var value = ref.value
        var equal = false
        while (!equal) {
            val newValue = value.let(updater)
            val updatedValue = ref.compareAndSwap(value, newValue)
            equal = value === updatedValue
            value = updatedValue
        }
    }
}
