package telemetry

import android.os.SystemClock
import com.calbeza.gen6.reporting.LogUtils
import prerequisites.ProgressListener

/**
 * Records when startup steps are reached and finished, in milliseconds since telemetry was first
 * used, and tells the listeners of each step newly completed; GreenScreen's progress dots count
 * them. While disabled, nothing is recorded.
 */
object Telemetry {
    var enabled = true

    private val startedAt = SystemClock.elapsedRealtime()

    private val reached = mutableMapOf<TelemetryStep, Long>()
    private val ended = mutableMapOf<TelemetryStep, Long>()

    private val completedSteps = LinkedHashSet<TelemetryStep>()
    private val listeners = ArrayList<ProgressListener>()

    /**
     * The steps completed so far: a step counts once it has been recorded or ended, since steps
     * such as NETWORK_CONNECTION are only recorded.
     */
    val completed: Set<TelemetryStep>
        get() = synchronized(this) { LinkedHashSet(completedSteps) }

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

    /**
     * The start is complete once its last step, the home page render, is done.
     */
    fun isComplete(): Boolean = TelemetryStep.PAGE_RENDER_END_HOME in completed

    fun addListener(listener: ProgressListener) {
        synchronized(this) { if (!listeners.contains(listener)) listeners.add(listener) }
    }

    /**
     * Replaces every listener with the one given; null leaves none.
     */
    fun setListener(listener: ProgressListener?) {
        synchronized(this) {
            listeners.clear()
            listener?.let { listeners.add(it) }
        }
    }

    private fun mark(step: TelemetryStep, marks: MutableMap<TelemetryStep, Long>, event: String) {
        if (!enabled) return
        val elapsed = SystemClock.elapsedRealtime() - startedAt
        // A step already completed is not reported to the listeners again.
        val newlyCompleted = synchronized(this) {
            marks[step] = elapsed
            if (completedSteps.add(step)) listeners.toList() else emptyList()
        }
        LogUtils.log("Telemetry $step $event at $elapsed ms")
        newlyCompleted.forEach { it.preReqComplete() }
    }
}
