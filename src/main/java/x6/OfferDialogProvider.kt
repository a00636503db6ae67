package x6

/**
 * The pre-game offer dialog module: what the offer dialog shows and does.
 */
class OfferDialogProvider : s4.a_2() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
