/*
 * Logs, then collects ConditionFlow over tracer.readiness until that flow completes, and only
 * after that logs again and schedules the session on the scheduler's queue. If the flow throws,
 * nothing is scheduled.
 */
package app.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import tech.solnovia.sdk.Session
import tech.solnovia.sdk.TraceScheduler

class NetworkTracerSetup(
    val tracer: NetworkTracer,
    val scheduler: TraceScheduler,
    val session: Session,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        tracer.log("Attaching network tracer")
        ConditionFlow(tracer.readiness, 1).collect()
        tracer.log("Scheduling trace")
        scheduler.queue.schedule(session)
    }
}
