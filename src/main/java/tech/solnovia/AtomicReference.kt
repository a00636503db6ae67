package tech.solnovia

/**
 * Lock-free reference holder.
 * Compare-and-swap is delegated to the running JVM's [java.util.concurrent.atomic.AtomicReference].
 */
public class AtomicReference<T>(value: T) {
    private val ref = java.util.concurrent.atomic.AtomicReference<T>(value)
    /**
     * Returns expected when the swap succeeded, otherwise the value found instead. The JVM
     * compares by identity, so an equal but distinct object does not match.
     */
    public fun compareAndSwap(expected: T, newValue: T): T {
        var result = false
        var lastValue = expected
        while (!result) {
            result = ref.compareAndSet(lastValue, newValue)
            if (!result) {
                val newLastValue = ref.get()
                // If the stored value is still lastValue, the swap is attempted again.
                if (newLastValue === lastValue) continue
                lastValue = newLastValue
            } else {
                lastValue = expected
            }
            break
        }
        return lastValue
    }
    public var value: T
        get() = ref.get()
        set(newValue) {
            ref.set(newValue)
        }
}
