package s5

/**
 * The featured page module.
 */
class FeaturedPageProvider : s4.BaseComponentModule() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
