/*
 * Passes a check result to the delegate only when it is marked allowed; other results are dropped.
 */
package app.session

import kotlinx.coroutines.flow.FlowCollector
import tech.solnovia.sdk.CheckResult

class AllowedResultFilter(private val delegate: FlowCollector<CheckResult>) : FlowCollector<CheckResult> {
    override suspend fun emit(value: CheckResult) {
        if (value.allowed) {
            delegate.emit(value)
        }
    }
}
