/*
 * Builds one line per message from a local timestamp, the tag and the message, and hands it to
 * LogRotator; severity and throwable are left out.
 */
package logging

import app.session.LogRotator
import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class FileLogger : LogWriter() {
    /**
     * Taken once when the logger is created, so later changes to the system zone are not seen.
     */
    val zone = TimeZone.currentSystemDefault()

    override fun log(
        severity: Severity,
        message: String,
        tag: String,
        throwable: Throwable?
    ) {
        val line = Clock.System.now()
            .toLocalDateTime(zone)
            .toString() + " [$tag] $message"

        // Written to the current daily log file
        LogRotator.appendLine(line)
    }
}
