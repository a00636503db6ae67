package z4

/**
 * The bonus dialog module.
 */
class BonusDialogProvider : s4.a_2() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
