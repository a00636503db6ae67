package g7

/**
 * The Pragmatic bingo rooms module.
 */
class RoomsProviderImpl : s4.BaseComponentModule(), RoomsProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
