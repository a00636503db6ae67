/*
 * Forwards a check to the receiver's legacyCheck. The session, purpose, HTTP fallback flag and
 * result callback are passed through as given, and whatever legacyCheck returns comes back
 * unchanged as an untyped result.
 */
package app.session

import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.CheckResult
import tech.solnovia.sdk.VerificationSession

internal class LegacyCheckAdapter(
    private val receiver: ConnectionChecker,
) {
    suspend operator fun invoke(
        session: VerificationSession,
        purpose: CheckRequestType,
        // not forwarded to legacyCheck
        ignoredFlag: Boolean,
        forceFallbackToHttp: Boolean,
        onCheckResult: suspend (CheckResult, Boolean) -> Unit,
    ): Any? = receiver.legacyCheck(
        session = session,
        purpose = purpose,
        forceFallbackToHttp = forceFallbackToHttp,
        onCheckResult = onCheckResult
    )
}
