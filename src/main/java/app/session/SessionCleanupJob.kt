package app.session

import tech.solnovia.sdk.Session
import tech.solnovia.sdk.WageringChecker

class SessionCleanupJob(
    val client: WageringChecker,
    val session: Session,
) {
    /**
     * Sends metrics for the session fixed at construction; a failure reaches the caller.
     */
    suspend operator fun invoke() {
        client.metricSender.send(session)
    }
}
