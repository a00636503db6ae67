package tech.solnovia.util

object ExceptionUnwrap {
    /**
     * Lets a failure travel as an ordinary value until unwrapAndThrow rethrows it.
     */
    class ThrowableHolder(val throwable: Throwable) {
        override fun toString(): String = throwable.toString()
    }

    // marker instead of null
    object NullValue {
        override fun toString(): String = "NULL_VALUE"
    }
    val NULL = NullValue

    // Rethrows the exception held by a ThrowableHolder; any other value is ignored.
    fun <T> unwrapAndThrow(value: T) {
        when (value) {
            is ThrowableHolder -> {
                // Throws the held throwable itself, not the holder.
                throw value.throwable
            }
        }
    }

}
