package q8

import v4.EventFlags

/**
 * Reads an event's flags from its v4.EventFlags annotation; an event class without one has every flag
 * false.
 */
object EventFlagsReader {
    private fun annotation(event: Any): EventFlags? = event.javaClass.getAnnotation(EventFlags::class.java)

    @JvmStatic
    fun getAnnotatedPersistentEvent(event: Any): Boolean = annotation(event)?.isPersistent ?: false

    @JvmStatic
    fun getAnnotatedTransientEvent(event: Any): Boolean = annotation(event)?.isTransient ?: false

    @JvmStatic
    fun getAnnotatedGenericEvent(event: Any): Boolean = annotation(event)?.isGeneric ?: false
}
