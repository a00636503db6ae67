package v6

/**
 * The net position module.
 */
class a_2 : s4.a_2(), b_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
