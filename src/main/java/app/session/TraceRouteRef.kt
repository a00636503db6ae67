package app.session

import kotlin.Unit
import tech.solnovia.sdk.VerificationSession

internal class TraceRouteRef(private val receiver: ActionScheduler) :
    suspend (VerificationSession) -> Unit {

    /**
     * Invokes the function with the specified arguments.
     *
     * @return result of the invocation.
     */
    override suspend fun invoke(p1: VerificationSession) {
        // The report runs in the caller's coroutine, and this returns when the report returns.
        receiver.traceRouteReporter.report(p1)
    }
}
