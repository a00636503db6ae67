package app.config

/**
 * Told once, when the remote config fetch has completed.
 */
interface ConfigDelegate {
    fun onConfigReady()
}
