package app.session

import app.dto.BatchedItems
import tech.solnovia.sdk.VerificationSession

class ResultAction(
    val kind: Int,
    val owner: Any,
    val input: Any?,
) {
    suspend fun run(fallbackValue: String?, endpoint: String?, session: VerificationSession?, sample: BatchedItems?): Any? {
        if (kind == 0) {
            // Any exception from fetch is caught; only success or failure is returned.
            return kotlin.runCatching {
                (owner as ConfigRepository).pinger.fetch(
                    null,
                    fallbackValue,
                    endpoint,
                    input as EnvironmentType,
                )
            }.isSuccess
        }
        // At most two entries in SpeedComparator order; empty when recent returns null.
        var idType = (owner as LocationDataCollector).gpsStore.recent(0L)?.sortedWith(
            SpeedComparator()
        )?.take(2)?.toSet() ?: emptySet()
        return (input as AppInfoSender).api.postWifi(session, sample!!.copy(idType = idType))
    }
}
