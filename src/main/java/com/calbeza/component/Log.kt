package com.calbeza.component

import l8.r_2

/**
 * The component's logger, set once for the whole process by AppDepComponent.initLogger.
 */
object Log {
    @JvmStatic
    var logger: r_2? = null
}
