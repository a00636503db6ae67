package tech.solnovia

/**
 * It's just a list wrapped to [AtomicReference] for lock-free thread safe writing.
 * [snapshot] method can be used for peaks of state of the list.
 */
class CasList<V> {
    private val ref = AtomicReference<List<V>>(emptyList())

    /**
     * Clearing the list.
     */
    fun clear() {
        ref.value = emptyList()
    }

    /**
     * Adding new element to the list end.
     * @param value value for adding
     */
    fun add(value: V) {
        // plus builds a new list, so snapshots already handed out never change.
        update { lastValue -> lastValue + value }
    }

    /**
     * It just peaks state of inner reference.
     * @return peaked state
     */
    fun snapshot(): List<V> {
        return ref.value
    }

    /**
     * Lambda [updater] contains function for making a new list from last snapshot.
     * It applies to the function from unmodified snapshot until it manages to lock-free swap lists.
     * @param updater function for making a new list from last snapshot
     */
    fun update(updater: (List<V>) -> List<V>) {
        var value = ref.value
        var equal = false
        // compareAndSwap hands back the snapshot it was given on success; otherwise the updater
        // reruns on the value it returned.
        while (!equal) {
            val newValue = value.let(updater)
            val updatedValue = ref.compareAndSwap(value, newValue)
            equal = value === updatedValue
            value = updatedValue
        }
    }
}
