package d6

/**
 * The inactivity module.
 */
class InactivityManagerImpl : s4.BaseComponentModule(), InactivityManager {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
