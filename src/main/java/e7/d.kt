package e7

/**
 * The reality check manager.
 */
class d : s4.a_2(), e_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
