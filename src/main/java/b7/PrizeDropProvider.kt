package b7

/**
 * The prize drop module.
 */
class PrizeDropProvider : s4.a_2() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
