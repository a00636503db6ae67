package l7

/**
 * The slots active session module.
 */
class b_2 : s4.a_2(), c_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
