package app.session

/**
 * Source of the current time in epoch milliseconds; sessions, schedulers and metrics read time
 * only through it.
 */
fun interface Clock {
    fun currentTimeMillis(): Long
}
