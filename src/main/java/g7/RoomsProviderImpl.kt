package g7

/**
 * The Pragmatic bingo rooms module.
 */
class RoomsProviderImpl : s4.a_2(), RoomsProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
