package b7

/**
 * The prize drop module.
 */
class PrizeDropProvider : s4.BaseComponentModule() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
