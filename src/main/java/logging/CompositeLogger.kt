/*
 * Passes each log call to a replaceable list of log writers, dropping messages below a shared
 * minimum severity. Both the threshold and the list are read from their holders on every call, so
 * replacing either affects later messages.
 */
package logging

import app.files.SchedulerHolder
import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity
import co.touchlab.kermit.platformLogWriter

class CompositeLogger : LogWriter() {
    /**
     * The default of Verbose, the lowest Kermit severity, lets every message through.
     */
    val minSeverity: SchedulerHolder<Severity> = SchedulerHolder(Severity.Verbose)
    val loggers:     SchedulerHolder<List<LogWriter>> = SchedulerHolder(listOf(platformLogWriter()))

    /**
     * Compares ordinals, so with a minimum of Warn, Info is dropped and Error passes.
     */
    override fun isLoggable(tag: String, severity: Severity): Boolean =
        severity.ordinal >= minSeverity.value.ordinal

    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        if (!isLoggable(tag, severity)) return

        loggers.value.forEach { logger ->
            logger.log(severity, message, tag, throwable)
        }
    }
}
