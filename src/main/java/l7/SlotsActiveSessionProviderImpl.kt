package l7

/**
 * The slots active session module.
 */
class SlotsActiveSessionProviderImpl : s4.BaseComponentModule(), SlotsActiveSessionProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
