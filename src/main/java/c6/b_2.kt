package c6

/**
 * The home page module.
 */
class b_2 : s4.a_2() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
