package e7

/**
 * The reality check provider.
 */
class RealityCheckProviderImpl : s4.BaseComponentModule(), RealityCheckProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
