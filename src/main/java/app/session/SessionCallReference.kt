/*
 * Wraps SessionResolver.checkConnection as a suspend function value over a session, returning its
 * result unchanged.
 */
package app.session

import tech.solnovia.sdk.VerificationSession

class SessionCallReference(
    private val receiver: SessionResolver,
) : suspend (VerificationSession) -> Any? {

    override suspend operator fun invoke(session: VerificationSession): Any? {
        return receiver.checkConnection(session)
    }
}
