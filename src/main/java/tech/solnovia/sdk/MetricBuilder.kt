/*
 * Times the phases of a check with an injected clock and gathers the results into a MetricRequest.
 * Each start call stamps a field that the matching finish call reads, so calling a finish first
 * throws from requireNotNull. Every measurement is appended to one item list, and build sends that
 * list.
 */
package tech.solnovia.sdk

import tech.solnovia.dto.ClientInfo
import tech.solnovia.dto.MetricItem
import tech.solnovia.dto.MetricRequest
import app.dto.MetricType

internal class MetricBuilder(private val currentTimeMillis: () -> Long) {
    private var start: Long? = null
    private var initForce: Long? = null
    private var forceResult: Long? = null
    private val attempts: MutableList<Long> = mutableListOf()
    private val items: MutableList<MetricItem> = mutableListOf()

    fun build(checkRequestId: String, clientInfo: ClientInfo, metrics: List<MetricItem>): MetricRequest {
        // The attempt metrics and the caller's metrics are added only after at least one
        // forced-result attempt has finished; for example, attempts of 100 and 200 ms give a count
        // of 2 and an average of 150.
        if (attempts.size > 0) {
            items += MetricItem(MetricType.NUM_OF_ATTEMPTS, attempts.size.toLong())
            items += MetricItem(MetricType.AVERAGE_FORCE_RESULT_TIME, attempts.average().toLong())
            items += metrics
        }
        return MetricRequest(
            checkRequestId,
            clientInfo,
            items,
        )
    }

    fun start() {
        this.start = currentTimeMillis()
    }

    fun finish(sessionStartTimestamp: Long?) {
        val end = currentTimeMillis()
        items += MetricItem(MetricType.FULL_TIME, end - requireNotNull(start))
        sessionStartTimestamp?.let {
            // Reads the clock a second time, so this span ends slightly after the FULL_TIME end.
            items += MetricItem(MetricType.TIME_TO_FIRST_CHECK, currentTimeMillis() - it)
        }
    }

    fun initForceStart() {
        this.initForce = currentTimeMillis()
    }

    fun initForceFinish() {
        val end = currentTimeMillis()
        items += MetricItem(MetricType.INIT_REQUEST_RESPONSE_TIME, end - requireNotNull(initForce))
    }

    fun forceResultStart() {
        this.forceResult = currentTimeMillis()
    }

    fun forceResultFinish() {
        val end = currentTimeMillis()
        attempts += (end - requireNotNull(forceResult))
    }

}
