package d6

/**
 * The inactivity module.
 */
class c_2 : s4.a_2(), d {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
