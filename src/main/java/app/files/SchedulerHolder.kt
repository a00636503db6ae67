package app.files

import java.util.concurrent.atomic.AtomicReference

/**
 * Holds one value that several threads read and swap; [ref] gives the compare-and-set.
 */
class SchedulerHolder<T>(initial: T) {
    @JvmField
    val ref: AtomicReference<T> = AtomicReference(initial)

    var value: T
        get() = ref.get()
        set(newValue) {
            ref.set(newValue)
        }
}
