package n6

/**
 * The passcode login module.
 */
class d : s4.a_2(), e_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
