package com.calbeza.gen6.reporting

import android.os.Bundle

/**
 * Convenience class to combine the eventName and parameters for the logger
 * @param event for describing the event name
 * @param parameters key value pairs holding the additional analytics info
 */
data class AppLoggerMessage(val event: String, val parameters: Bundle?)
