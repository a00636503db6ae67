package q6

/**
 * The members menu module.
 */
class j_2 : s4.a_2(), k_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
