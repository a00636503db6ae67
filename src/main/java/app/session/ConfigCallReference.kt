/*
 * Wraps ApiClient.postApp as a suspend function value over a session and request body, returning
 * whatever postApp returns.
 */
package app.session

import model.RequestBody
import tech.solnovia.sdk.VerificationSession

class ConfigCallReference(
    private val receiver: ApiClient,
) : suspend (VerificationSession, RequestBody) -> Any? {

    override suspend operator fun invoke(
        session: VerificationSession,
        body: RequestBody,
    ): Any? {
        return receiver.postApp(session, body)
    }
}
