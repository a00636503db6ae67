package com.calbeza.activitylimitmodule

/**
 * Told by InactivityTimer once no interaction has been seen for the activity timeout.
 * formattedTime is the time without interaction, as "m:ss".
 */
interface InactivityListener {
    fun showInactivityAlert(formattedTime: String)
}
