package e7

/**
 * The reality check provider.
 */
class f_2 : s4.a_2(), g_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
