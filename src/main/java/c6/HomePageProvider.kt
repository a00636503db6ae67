package c6

/**
 * The home page module.
 */
class HomePageProvider : s4.BaseComponentModule() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
