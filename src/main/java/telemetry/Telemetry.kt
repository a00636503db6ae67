package telemetry

import android.os.SystemClock
import com.calbeza.gen6.reporting.LogUtils

/**
 * Records when startup steps are reached and finished, in milliseconds since telemetry was first
 * used. While disabled, nothing is recorded.
 */
object Telemetry {
    var enabled = true

    private val startedAt = SystemClock.elapsedRealtime()

    private val reached = mutableMapOf<TelemetryStep, Long>()
    private val ended = mutableMapOf<TelemetryStep, Long>()

    /**
     * The step has been reached; a step reached again keeps its latest time.
     */
    fun record(step: TelemetryStep) {
        mark(step, reached, "reached")
    }

    /**
     * The step has finished.
     */
    fun end(step: TelemetryStep) {
        mark(step, ended, "ended")
    }

    private fun mark(step: TelemetryStep, marks: MutableMap<TelemetryStep, Long>, event: String) {
        if (!enabled) return
        val elapsed = SystemClock.elapsedRealtime() - startedAt
        synchronized(this) { marks[step] = elapsed }
        LogUtils.log("Telemetry $step $event at $elapsed ms")
    }
}
