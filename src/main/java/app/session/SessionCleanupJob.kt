/*
 * Suspend callable that passes the stored session to the client's metric sender for channel
 * processing.
 */
package app.session

import tech.solnovia.sdk.VerificationSession
import tech.solnovia.sdk.WageringChecker

internal class SessionCleanupJob(
    val client: WageringChecker,
    val session: VerificationSession,
) {
    suspend operator fun invoke() {
        client.metricSender.processChannel(session)
    }
}
