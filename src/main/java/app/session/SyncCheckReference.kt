/*
 * Forwards a sync check to the receiver's syncCheck with the session, the type, the second flag
 * and the callback, and returns its result unchanged.
 */
package app.session

import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.Session

class SyncCheckReference(val receiver: ConnectionChecker) {
    // the third argument is not passed on
    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke(
        session: Session,
        type: CheckRequestType,
        unusedFlag: Boolean,
        flag: Boolean,
        callback: Function3<Any?, Any?, Any?, Any?>,
    ): Any? = receiver.syncCheck(session, type, flag, callback)
}
