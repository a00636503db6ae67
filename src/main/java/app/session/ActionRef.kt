package app.session

import app.graph.Node
import app.ranking.Ranking
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.launch
import tech.solnovia.sdk.VerificationSession

internal class ActionRef(private val kind: Int, private val receiver: Any) :
    Function2<Any?, Any?, Any?> {

    /**
     * Invokes the function with the specified arguments.
     *
     * @return result of the invocation.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The kind value decides both the receiver type and how p1 and p2 are read, and a mismatch
        // throws ClassCastException.
        return when (kind) {
            0 -> {
                val session = p1 as VerificationSession
                val darkwash = receiver as Darkwash
                // The flush is launched in the Darkwash scope and is not awaited.
                darkwash.scope.launch(block = MetricsFlushContinuation(
                    darkwash,
                    session,
                    null,
                ))
                Unit
            }
            1 -> {
                val session = p1 as VerificationSession
                val scheduler = receiver as ActionScheduler
                // p2 is the caller's continuation, and the result is COROUTINE_SUSPENDED or the
                // value of collectInfo.
                suspend { scheduler.collectInfo(session) }
                    .startCoroutineUninterceptedOrReturn(p2 as Continuation<Any?>)
            }
            2 -> {
                val session = p1 as VerificationSession
                val scheduler = receiver as ActionScheduler
                val result = suspend { scheduler.appsReporter.report(session) }
                    .startCoroutineUninterceptedOrReturn(p2 as Continuation<Any?>)
                // The report's value is dropped, so callers get Unit unless the call suspended.
                if (result === COROUTINE_SUSPENDED) result else Unit
            }
            else -> {
                val first = p1 as Node
                val second = p2 as Node
                val order = Ranking.order
                // This is a strict order: nodes that each precede the other give false.
                order.precedes(first, second) && !order.precedes(second, first)
            }
        }
    }
}
