package com.calbeza.activitylimitmodule

/**
 * The delegate of a RealityCheckView: the members page either closes the alert (unregister),
 * restarts the timers (resetTimers) or ends the alert for good (dispose).
 */
interface RealityCheckListener {
    fun unregister()
    fun resetTimers()
    fun dispose()
}
