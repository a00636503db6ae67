package e6

/**
 * The incentives module.
 */
class IncentiveProviderImpl : s4.BaseComponentModule(), IncentiveProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
