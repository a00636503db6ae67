/*
 * Stand-in for the LexisNexis ThreatMetrix SDK; see TMXConfig.kt.
 */
package com.lexisnexisrisk.threatmetrix

class TMXProfiling private constructor() {
    class Result(val status: TMXStatusCode, val sessionID: String?)

    fun interface TMXEndNotifier {
        fun complete(result: Result?)
    }

    private var config: TMXConfig? = null

    // No SDK build stands behind this stand-in, so it has no version.
    val version: String? = null

    fun init(config: TMXConfig) {
        this.config = config
    }

    /**
     * Ends at once: TMX_NotConfigured before init, else TMX_Internal_Error, since no profiling
     * engine stands behind this stand-in.
     */
    fun profile(options: TMXProfilingOptions, notifier: TMXEndNotifier) {
        val status = if (config == null) TMXStatusCode.TMX_NotConfigured else TMXStatusCode.TMX_Internal_Error
        notifier.complete(Result(status, options.sessionID))
    }

    companion object {
        private val instance = TMXProfiling()

        @JvmStatic
        fun getInstance(): TMXProfiling = instance
    }
}
