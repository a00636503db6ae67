package app.session

import app.dto.BatchedItems
import tech.solnovia.sdk.VerificationSession

class RequestSuspendAction(
    val service: DataSyncJob,
    val params: VerificationSession,
    val options: BatchedItems,
) {
    suspend fun run(): Any? {
        // Exceptions from apiMethod reach the caller unchanged.
        return service.apiMethod.invoke(params, options)
    }
}
