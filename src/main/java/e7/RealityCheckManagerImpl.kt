package e7

/**
 * The reality check manager.
 */
class RealityCheckManagerImpl : s4.BaseComponentModule(), RealityCheckManagerInterface {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
