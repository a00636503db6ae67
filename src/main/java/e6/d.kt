package e6

/**
 * The incentives module.
 */
class d : s4.a_2(), e_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
