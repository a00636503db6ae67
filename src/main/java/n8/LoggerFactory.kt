package n8

import com.calbeza.logging.LogLevel

/**
 * Where the network logger sends its entries.
 */
interface LoggerFactory {
    fun send(logLevel: LogLevel, tag: String, message: String)
}
