/*
 * Holds an immutable map in the holder's reference and replaces it by compare-and-set retries, so
 * each concurrent update is applied to the latest map.
 */
package app.files

import kotlinx.coroutines.sync.Mutex

class StateStore<K, V> {
    val state = SchedulerHolder<Map<K, V>>(emptyMap())
    val lock: Mutex = Mutex()

    fun snapshot(): Map<K, V> = state.ref.get()

    fun reset(id: K) = update { it - id }

    fun set(id: K, value: V) = update { it + (id to value) }

    /**
     * Because the updater is rerun after each conflict, it may be called more than once per
     * update.
     */
    fun update(updater: (Map<K, V>) -> Map<K, V>): Unit {
        val holder = state

        var prevValue = holder.ref.get()
        var done = false
        while(!done) {
            val nextValue = updater(prevValue)
            var witness = prevValue
            while(true) {
                if(holder.ref.compareAndSet(prevValue, nextValue)) {
                    witness = prevValue
                    break
                }
                if(holder.ref.get() !== prevValue) {
                    witness = holder.ref.get()
                    break
                }
                // CAS failed, but the value is the same - spurious failure, retry
            }
            // If another writer swapped map A for B, the CAS fails, witness becomes B, and the
            // updater reruns on B; comparisons are by identity.
            done = prevValue === witness
            prevValue = witness
        }
    }
}
