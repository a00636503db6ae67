package g7

/**
 * The Pragmatic bingo rooms module.
 */
class f_2 : s4.a_2(), g_2 {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
