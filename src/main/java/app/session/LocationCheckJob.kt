package app.session

import app.dto.LocationCheckRequest
import app.dto.MetricType
import kotlinx.coroutines.CoroutineScope
import tech.solnovia.sdk.VerificationSession
import kotlin.jvm.internal.Ref

/**
 * Runs the location check for [request], storing the outcome in [result],
 * and records its duration as `LOCATION_CHECK_TIME`.
 */
fun LocationCheckJob(
    request: LocationCheckRequest,
    session: VerificationSession,
    result: Ref.ObjectRef<Any?>
): suspend CoroutineScope.() -> Any? = {
    session.timeProvider.measureCatching(MetricType.LOCATION_CHECK_TIME) {
        // The outcome is passed out through result, and if checkLocation throws, result keeps its
        // previous value.
        result.element = session.api.checkLocation(session, request)
    }
}
