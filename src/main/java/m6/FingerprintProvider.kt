package m6

/**
 * The fingerprint login, as its dialog drives it: paused and resumed with the dialog, and asked
 * whether the dialog opens on the first login prompt.
 */
interface FingerprintProvider {
    fun onPause()

    fun onResume()

    fun shouldShowInitialLogin(): Boolean
}
