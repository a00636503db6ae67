package q6

/**
 * The members menu module.
 */
class MembersMenuProviderImpl : s4.a_2(), MembersMenuProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
