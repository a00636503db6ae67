/*
 * Calls the owner's checkAndSchedule with the stored session and type, and ignores the session
 * given at call time.
 */
package app.session

import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.Session

class SyncCheckJob(
    val owner: ActionScheduler,
    val session: Session,
    val requestType: CheckRequestType,
) {
    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke(current: Session) {
        owner.checkAndSchedule(session, requestType)
    }
}
