/*
 * Turns a failed verification check into a missing-request report and hands it to the
 * SessionManager for sending. The report is built from the session, the check result and the
 * failure reason inside one runCatching, so any exception there drops the report and only logs the
 * request id. A built report is launched on the manager's coroutine scope. It goes straight to
 * sendMissingRequest with the value of session.osVersion() when that call succeeds with a non-null
 * value, and through obtainHostAndSend otherwise.
 */
package app.session

import datacollection.CollectionSupport
import app.dto.ClientInfo
import app.dto.MissingRequest
import tech.solnovia.sdk.CheckResult
import tech.solnovia.sdk.VerificationSession
import kotlinx.coroutines.launch

internal class CheckFailureHandler(
    private val receiver: SessionManager,
) {

    operator fun invoke(
        session: VerificationSession,
        result: CheckResult,
        reason: String,
        e: Throwable?,
    ) {
        val manager = receiver
        val service = manager.context.config.environment
        val now = System.currentTimeMillis()
        // A null errors list throws here, and so does an empty one through first(); either way the
        // whole report becomes null.
        val request = runCatching {
            val requestId = result.requestId ?: CollectionSupport.generateUuid()
            val sessionToken = session.getSessionToken()
            val identity = session.config.userKey.ifEmpty { "empty-user" }
            val requestInfo = ClientInfo(
                sessionToken = sessionToken,
                requestId = requestId,
                userKey = identity,
                deviceId = session.deviceId,
                sessionInfo = session.getSessionInfo(),
                deviceInfo = service.deviceInfo(),
                clientBrand = session.config.clientBrand,
                keyFingerprint = session.getKeyFingerprint(),
                nextCheckType = result.nextCheckType,
            )
            val missingRequest = MissingRequest(
                reason = reason,
                nextCheckInterval = result.nextCheckInterval,
                clientInfo = requestInfo,
                requestTime = now,
                errorCode = (result.errors ?: throw IllegalArgumentException("check result must have at least a single error")).first().code,
                throwableReason = e?.toString(),
            )
            MissingRequestWithMetadata(session.pristine(), missingRequest, now, 1)
        }.getOrNull()
        if (request == null) {
            SessionManager.Companion.getLogger().e("Missing request failure " + result.requestId)
        } else {
            // A throwing osVersion() counts the same as a null result, so exactly one of the two
            // launches below runs.
            val launchCollector = runCatching { session.osVersion() }.getOrNull()
            val scope = manager.scope
            if (launchCollector != null) {
                scope.launch { manager.sendMissingRequest(request, launchCollector) }
            }
            if (launchCollector == null) {
                SessionManager.Companion.getLogger().d("Missing request has no host - try to obtain")
                scope.launch { manager.obtainHostAndSend(request) }
            }
        }
    }
}
