package m6

/**
 * The fingerprint login module. The dialog's first showing asks for a fingerprint; a dialog shown
 * again before the module starts over opens in the retry state used after a failure.
 */
class FingerprintProviderImpl : s4.BaseComponentModule(), FingerprintProvider {
    private var prompted = false
    override fun onPause() {}

    override fun onResume() {
        prompted = true
    }

    override fun shouldShowInitialLogin(): Boolean = !prompted

    override fun isShutdownRequired() = true

    override fun shutdownProcess() {
        prompted = false
    }

    override fun reInitialise() {
        prompted = false
    }
}
