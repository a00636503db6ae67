package e7

/**
 * The reality check manager.
 */
class RealityCheckManagerImpl : s4.a_2(), RealityCheckManagerInterface {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
