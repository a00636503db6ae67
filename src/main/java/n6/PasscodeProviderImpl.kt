package n6

/**
 * The passcode login module.
 */
class PasscodeProviderImpl : s4.BaseComponentModule(), PasscodeProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
