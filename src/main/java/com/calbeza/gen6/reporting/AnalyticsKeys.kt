/*
 * Holds two constant strings, content_type and event, for reporting code.
 */
package com.calbeza.gen6.reporting

object AnalyticsKeys {
    const val CONTENT_TYPE: String = "content_type"
    const val EVENT: String = "event"
}
