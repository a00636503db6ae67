package z4

/**
 * The bonus dialog module.
 */
class c_2 : s4.a_2() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
