/*
 * Stand-in for the LexisNexis ThreatMetrix SDK; see TMXConfig.kt.
 */
package com.lexisnexisrisk.threatmetrix

import android.app.Activity

class TMXProfilingOptions {
    var sessionID: String? = null
        private set
    var runningActivity: Activity? = null
        private set

    fun setSessionID(sessionID: String?): TMXProfilingOptions = apply { this.sessionID = sessionID }

    fun setTMXBehavioSecRunningActivity(activity: Activity?): TMXProfilingOptions = apply { this.runningActivity = activity }
}
