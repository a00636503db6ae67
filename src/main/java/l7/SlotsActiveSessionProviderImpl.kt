package l7

/**
 * The slots active session module.
 */
class SlotsActiveSessionProviderImpl : s4.a_2(), SlotsActiveSessionProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
