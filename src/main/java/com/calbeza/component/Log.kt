package com.calbeza.component

import l8.LoggerInterface

/**
 * The component's logger, set once for the whole process by AppDepComponent.initLogger.
 */
object Log {
    @JvmStatic
    var logger: LoggerInterface? = null
}
