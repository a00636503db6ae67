package logging

import U0.a_2
import app.files.SchedulerHolder
import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity

class CompositeLogger : LogWriter() {
    val minSeverity: SchedulerHolder<Severity> = SchedulerHolder(Severity.Verbose)
    val loggers:     SchedulerHolder<List<LogWriter>> = SchedulerHolder(listOf(a_2()))

    /**
     * Severity order is the enum ordinal, so only entries at or above minSeverity pass.
     */
    override fun isLoggable(severity: Severity): Boolean =
        severity.ordinal >= minSeverity.get().ordinal

    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        if (!isLoggable(severity)) return

        // Every writer gets the entry in list order; a throwing writer stops the rest.
        loggers.get().forEach { logger ->
            logger.log(severity, message, tag, throwable)
        }
    }
}
