package com.calbeza.activitylimitmodule

/**
 * Told by ActivityLimitTimer once the session has run for its allowed length.
 */
interface ActivityLimitListener {
    fun showRealityCheck()
}
