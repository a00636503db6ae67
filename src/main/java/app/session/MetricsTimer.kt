/*
 * Times suspend blocks with the injected clock and appends each measurement to a shared list held
 * by metrics.
 */
package app.session

import app.dto.MetricItem
import app.dto.MetricType
import app.files.SchedulerHolder

internal class MetricsTimer(val currentTimeMillis: Clock) {
    val metrics: SchedulerHolder<List<MetricItem>> = SchedulerHolder(emptyList())

    /**
     * Records only when block returns normally; a thrown exception skips the measurement.
     */
    suspend inline fun <T> measure(metricType: MetricType, block: suspend () -> T): T {
        val time = currentTimeMillis.currentTimeMillis()
        return block.invoke()
            .also { recordElapsed(metricType, time) }
    }

    fun recordDuration(metricType: MetricType, duration: Long) {
        val now = currentTimeMillis.currentTimeMillis()
        metrics.ref.getAndUpdate { it.plus(MetricItem(metricType, duration, now)) }
    }

    /**
     * The finally records the elapsed time even when block throws, then the exception propagates.
     */
    suspend inline fun <T> measureCatching(metricType: MetricType, block: suspend () -> T): T {
        val time = currentTimeMillis.currentTimeMillis()
        return try {
            block.invoke()
        } finally {
            recordElapsed(metricType, time)
        }
    }

    fun recordElapsed(metricType: MetricType, startedAt: Long) {
        val now = currentTimeMillis.currentTimeMillis()
        // Started at 1000 and read at 1250 gives a duration of 250, stored with timestamp 1250.
        val duration = now - startedAt
        metrics.ref.getAndUpdate { it.plus(MetricItem(metricType, duration, now)) }
    }
}
