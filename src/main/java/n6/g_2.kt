package n6

/**
 * The passcode setup module.
 */
class g_2 : s4.a_2(), h_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
