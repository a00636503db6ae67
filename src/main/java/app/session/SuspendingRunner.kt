/*
 * Defers one connection check to a coroutine, passing the stored request and sdk to the client's
 * xpointApi and returning its result.
 */
package app.session

import app.dto.CheckConnectionRequest
import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc

class SuspendingRunner(
    private val client: ConnectionChecker2,
    private val request: CheckConnectionRequest,
    private val sdk: blwoharemnnhlolkcakxxbc
) {
    suspend fun run(): Any? {
        return client.xpointApi.postConnectionCheck(request, sdk)
    }
}
