package z4

/**
 * The bonus dialog module.
 */
class BonusDialogProvider : s4.BaseComponentModule() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
