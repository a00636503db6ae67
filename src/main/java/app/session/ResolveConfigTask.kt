/*
 * Reads the checker from the shared Ref only when invoked, so a later reassignment is seen, then
 * wraps its checkLocation result with toCheckResult.
 */
package app.session

import app.model.GeoRequest
import kotlin.jvm.internal.Ref
import tech.solnovia.sdk.VerificationSession
import tech.solnovia.sdk.toCheckResult

class ResolveConfigTask(
    private val ref: Ref.ObjectRef<ConnectionChecker>,
    private val request: VerificationSession,
    private val client: GeoRequest,
) {
    suspend operator fun invoke() =
        toCheckResult(
            ref.element.apiClient.checkLocation(
                request,
                client,
            ),
        )
}
