package q8

import v4.a_2

/**
 * Reads an event's flags from its v4.a_2 annotation; an event class without one has every flag
 * false.
 */
object q_2 {
    private fun annotation(event: Any): a_2? = event.javaClass.getAnnotation(a_2::class.java)

    @JvmStatic
    fun getAnnotatedPersistentEvent(event: Any): Boolean = annotation(event)?.isPersistent ?: false

    @JvmStatic
    fun getAnnotatedTransientEvent(event: Any): Boolean = annotation(event)?.isTransient ?: false

    @JvmStatic
    fun getAnnotatedGenericEvent(event: Any): Boolean = annotation(event)?.isGeneric ?: false
}
