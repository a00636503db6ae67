package d6

/**
 * The inactivity module.
 */
class InactivityManagerImpl : s4.a_2(), InactivityManager {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
