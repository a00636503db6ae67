/*
 * Logs a verbose message, then calls the collector with the session and `value || forced` as its
 * flag.
 */
package app.session

import tech.solnovia.sdk.VerificationSession

internal suspend fun collectData(
    collector: suspend (VerificationSession, Boolean) -> Any?,
    config: VerificationSession,
    forced: Boolean,
    value: Boolean,
) {
    ConnectionChecker.logger.v { "Collecting data" }
    collector(config, value || forced)
}
