package app.session

import app.dto.BatchedItems
import tech.solnovia.sdk.WageringSession

class RequestSuspendAction(
    val service: DataSyncJob,
    val params: WageringSession,
    val options: BatchedItems,
) {
    suspend fun run(): Any? {
        // Exceptions from apiMethod reach the caller unchanged.
        return service.apiMethod.invoke(params, options)
    }
}
