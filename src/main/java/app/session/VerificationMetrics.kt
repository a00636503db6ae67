/*
 * Collects timing metrics for one verification, measured from the moment the object is built, and
 * wraps them in a MetricRequest. addTimeMetrics appends elapsed-time items, and buildReport
 * appends attempt figures and the caller's metrics before wrapping the list.
 */
package app.session

import app.dto.ClientInfo
import app.dto.MetricItem
import app.dto.MetricRequest
import app.dto.MetricType
import datacollection.CollectionSupport

internal class VerificationMetrics(val currentTimeMillis: Clock) {
    var firstCheckTime: Long? = null
    var lastCheckTime: Long? = null
    val startTime: Long? = CollectionSupport.currentTime(currentTimeMillis)
    val durations = ArrayList<Long>()
    val metrics = ArrayList<MetricItem>()

    fun buildReport(checkRequestId: String, clientInfo: ClientInfo, metrics: List<MetricItem>): MetricRequest {
        // The attempt count, the average and the metrics argument are added only when a duration
        // was recorded; otherwise the report holds just the items already in the list. For
        // durations 100 and 251, this adds 2 attempts and an average of 175, because the fraction
        // is truncated.
        if (durations.isNotEmpty()) {
            this.metrics.add(MetricItem(MetricType.NUM_OF_ATTEMPTS, durations.size.toLong()))
            this.metrics.add(MetricItem(MetricType.AVERAGE_FORCE_RESULT_TIME, durations.average().toLong()))
            this.metrics.addAll(metrics)
        }
        return MetricRequest(checkRequestId, clientInfo, this.metrics)
    }

    fun addTimeMetrics(firstCheckStart: Long?) {
        metrics.add(
            MetricItem(
                MetricType.FULL_TIME,
                CollectionSupport.currentTime(currentTimeMillis) - requireNotNull(startTime)
            )
        )
        if (firstCheckStart != null) {
            metrics.add(
                MetricItem(
                    MetricType.TIME_TO_FIRST_CHECK,
                    CollectionSupport.currentTime(currentTimeMillis) - firstCheckStart
                )
            )
        }
    }
}
