/*
 * Records named durations, measured against an injected clock, into a list that retrieve hands
 * over and then resets. The two measure functions wrap a suspending block and a plain block.
 */
package tech.solnovia.sdk

import tech.solnovia.AtomicReference
import tech.solnovia.dto.MetricItem
import app.dto.MetricType

class MetricCollector(private val currentTimeMillis:()->Long) {

    private val items: AtomicReference<List<MetricItem>> = AtomicReference(emptyList())

    fun retrieve(): List<MetricItem> {
        val value = items.value
        items.value = emptyList<MetricItem>()
        return value
    }

    fun measureDurationTillNow(metricType: MetricType, start: Long) {
        items.value += MetricItem(metricType, currentTimeMillis() - start)
    }

    suspend fun <T> measureTime(metricType: MetricType, doSomething: suspend ()-> T): T {
        val start = currentTimeMillis()
        // If the block throws, the exception propagates and no duration is recorded.
        val result = doSomething()
        measureDurationTillNow(metricType, start)
        return result
    }

    fun <T> measureTimeA(metricType: MetricType, doSomething: ()-> T): T {
        val start = currentTimeMillis()
        val result = doSomething()
        measureDurationTillNow(metricType, start)
        return result
    }
}
