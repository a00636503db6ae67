package app.session

/**
 * Wall-clock time source in milliseconds since the epoch.
 */
fun SystemClock(): () -> Long {
    // The returned reference reads the clock on every call.
    return System::currentTimeMillis
}
