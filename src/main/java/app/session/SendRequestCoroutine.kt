/*
 * Passes everything unchanged to ConnectionChecker.executeRequest, with owner first, and returns
 * its result.
 */
package app.session

import app.dto.ClientInfo
import tech.solnovia.sdk.VerificationSession

internal suspend fun sendRequest(
    owner: ConnectionChecker,
    config: VerificationSession,
    source: ClientInfo,
    originKey: String,
    options: VerificationMetrics,
): Any? = ConnectionChecker.executeRequest(owner, config, source, originKey, options)
