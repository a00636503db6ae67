package com.calbeza.gen6.util

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.MessagePoster

/**
 * Handlers for the page's counter logging calls. Each call makes a new handler; the message is
 * written to the app log as it came, under the name of the call.
 */
object CounterLogger {
    fun logHandler(): MessagePoster = handler("logCounters")

    fun logStatsHandler(): MessagePoster = handler("logCounterStats")

    fun logJsonHandler(): MessagePoster = handler("logCounterJSON")

    fun logFullJsonHandler(): MessagePoster = handler("logCounterFullJSON")

    private fun handler(name: String) = MessagePoster { message ->
        AppState.logger.verbose(name, mapOf("counters" to message))
    }
}
