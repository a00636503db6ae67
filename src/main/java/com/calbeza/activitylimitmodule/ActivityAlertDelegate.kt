/*
 * Receives dismissals and JavaScript snippets to evaluate from the alert manager.
 */
package com.calbeza.activitylimitmodule

interface ActivityAlertDelegate {
    fun onDismiss()
    fun evaluateScript(callback: String)
}
