package n6

/**
 * The passcode setup module.
 */
class PasscodeSetupProviderImpl : s4.BaseComponentModule(), PasscodeSetupProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
