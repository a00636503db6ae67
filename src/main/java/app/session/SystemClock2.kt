package app.session

/**
 * Wall-clock time source in milliseconds since the epoch.
 */
fun SystemClock(): Clock {
    // The returned reference reads the clock on every call.
    return Clock(System::currentTimeMillis)
}
