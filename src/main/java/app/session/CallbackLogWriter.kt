package app.session

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity

/** Bridges the SDK logging system to an application-supplied callback, appending the stack trace of any throwable to the message. */
class CallbackLogWriter(private val sink: (String) -> Unit) : LogWriter() {
    /**
     * Severity and tag are not forwarded; the sink receives only the text.
     */
    override fun log(severity: Severity, message: String, tag: String, tx: Throwable?) {
        val d = tx?.stackTraceToString()
        val data = if (d != null) "$message\n$d" else message
        sink(data)
    }
}
