package v6

/**
 * The net position module.
 */
class NetPositionProviderImpl : s4.BaseComponentModule(), NetPositionProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
