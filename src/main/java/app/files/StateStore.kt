package app.files

import H4.d_2
import H4.e_2

class StateStore {
    val state = MessageHandlerAdapter<Map<Any?, Any?>>(emptyMap())
    val lock: d_2 = e_2.a()

    fun snapshot(): Map<Any?, Any?> = state.ref.get()

    fun reset(id: Any?) = update { it - id }

    fun set(id: Any?, value: Any?) = update { it + (id to value) }

    /**
     * Retries until compareAndSet lands on the value the updater saw, so updater may run several
     * times and must have no side effects.
     */
    fun update(updater: (Map<Any?, Any?>) -> Map<Any?, Any?>): Unit {
        val holder = state

        var prevValue = holder.ref.get()
        var done = false
        while(!done) {
            val nextValue = updater(prevValue)
            var witness = prevValue
            while(true) {
                // compareAndSet compares by reference, so prevValue must be the exact instance
                // read.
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
            done = prevValue == witness
            prevValue = witness
        }
    }
}
