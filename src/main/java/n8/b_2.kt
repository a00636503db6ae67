package n8

import com.calbeza.logging.LogLevel

/**
 * Where the network logger sends its entries.
 */
interface b_2 {
    fun send(logLevel: LogLevel, tag: String, message: String)
}
