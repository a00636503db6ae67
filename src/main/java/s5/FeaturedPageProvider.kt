package s5

/**
 * The featured page module.
 */
class FeaturedPageProvider : s4.a_2() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
