package v5

/**
 * The free spins module.
 */
class e_2 : s4.a_2(), f_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
