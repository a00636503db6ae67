package logging

import co.touchlab.kermit.Logger
import co.touchlab.kermit.StaticConfig

/**
 * The one writer every [Loggable] logs through; its own severity filter and writer list decide
 * what is kept.
 */
object LoggerRegistry {
    val writer = CompositeLogger()
    val logger2: Logger = Logger(StaticConfig(logWriterList = listOf(writer)), "")
}
