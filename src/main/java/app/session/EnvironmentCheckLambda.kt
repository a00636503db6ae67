/*
 * Captures a session and its environment data so that a later call with no arguments forwards both
 * to RequestDispatcher.dispatch.
 */
package app.session

import model.EnvironmentData
import tech.solnovia.sdk.VerificationSession

class EnvironmentCheckLambda(
    private val owner: RequestDispatcher,
    private val session: VerificationSession,
    private val environment: EnvironmentData,
) {

    suspend operator fun invoke(): Any? {
        return owner.dispatch(session, environment)
    }
}
