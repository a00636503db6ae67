package v5

/**
 * The free spins module.
 */
class FreeSpinsProviderImpl : s4.BaseComponentModule(), FreeSpinsProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
