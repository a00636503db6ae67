/*
 * Names the current log file after today's date and prunes the stored .log files to the newest
 * seven.
 */
package app.session

import app.files.FileVault
import kotlinx.coroutines.GlobalScope
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object LogRotator {
    var logChannel: A4.e_2<*>? = null
    val flushInterval: Duration = 2.toDuration(DurationUnit.SECONDS)
    val storage = FileVault.instance
    val scope = GlobalScope
    val dateSource = ValueSink()
    /**
     * Evaluated once at initialization: today's date in the zone held by dateSource.target, plus
     * .log.
     */
    var fileName: String = "${Clock.System.now().toLocalDateTime(dateSource.target as TimeZone).date}.log"

    // Оставляет только 7 последних лог-файлов
    fun deleteOldLogs(rotator: LogRotator) {
        // With nine logs excess is 2, so the first two by ascending name, the oldest dates, are
        // deleted; with seven or fewer nothing is.
        val excess = rotator.listLogFiles().size - 7
        if (excess >= 1)
            rotator.listLogFiles().take(excess).forEach { rotator.storage.deleteFile(it) }
    }

    fun listLogFiles(): List<String> = storage.listFiles().sorted().filter { it.endsWith(".log") }
}
