/*
 * Contract for sinks that record a named event with optional Bundle parameters.
 */
package com.calbeza.gen6.reporting

import android.os.Bundle

interface EventLogger {
    fun logEvent(eventName: String, parameters: Bundle?)
}
