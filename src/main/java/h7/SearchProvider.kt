package h7

/**
 * The search module.
 */
class SearchProvider : s4.BaseComponentModule() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
