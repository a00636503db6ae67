package q6

/**
 * The members menu module.
 */
class MembersMenuProviderImpl : s4.BaseComponentModule(), MembersMenuProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
