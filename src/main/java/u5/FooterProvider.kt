package u5

/**
 * The footer module.
 */
class FooterProvider : s4.BaseComponentModule() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
