package b7

/**
 * The prize drop module.
 */
class c_2 : s4.a_2() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
