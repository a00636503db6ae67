/*
 * Adapts SessionChecker2.sendInfo into a suspend function object that forwards each
 * VerificationSession to it.
 */
package app.session

import tech.solnovia.sdk.VerificationSession

internal class SendInfoReference(private val receiver: SessionChecker2) :
    suspend (VerificationSession) -> Unit {
    override suspend fun invoke(session: VerificationSession) {
        receiver.sendInfo(session)
    }
}
