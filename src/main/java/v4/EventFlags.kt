package v4

/**
 * How an event is kept: in the event cache (persistent), left out of saved state (transient),
 * or delivered to any receiver (generic). Read by q8.EventFlagsReader when the event is built.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class EventFlags(
    val isPersistent: Boolean = false,
    val isTransient: Boolean = false,
    val isGeneric: Boolean = false,
)
