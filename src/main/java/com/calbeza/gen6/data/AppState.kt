package com.calbeza.gen6.data

import com.calbeza.gen6.reporting.EventLogger
import com.calbeza.gen6.reporting.Logger
import com.calbeza.gen6.reporting.ReportingInfo
import com.calbeza.gen6.util.Utilities
import com.calbeza.gen6.validation.ThreadDispatcher
import app.config.ConfigStemManager
import app.config.EndpointConfig

class AppState {
    companion object {
        /**
         * Must be assigned before first read, or Kotlin throws
         * UninitializedPropertyAccessException.
         */
        lateinit var config: EndpointConfig
        var gate: ConfigStemManager? = null
        var session: WebViewHost? = null
        var sessionToken: String? = null

        lateinit var logger: Logger
        lateinit var analyticsLogger: EventLogger
        /**
         * The app version for reports; null until the app sets it at start.
         */
        var reportingInfo: ReportingInfo? = null
        var environmentName: String = ""

        /**
         * Scheme and host of the configured domain, e.g. "https://example.com"; service paths such
         * as "/analyticsapi/log" are appended to it.
         */
        val apiBaseUrl: String
            get() = config.domain.toHostWithScheme()

        val dispatcher = ThreadDispatcher.instance

        val util: Utilities by lazy { Utilities() }

        val stemRegistry: StemRegistry by lazy { StemRegistry() }
        val metrics: LocalMetrics by lazy { LocalMetrics() }

        /**
         * Built when the companion is first touched; these can be reassigned, so readers should
         * not hold onto an old instance.
         */
        var dataProcessor = TopicSubscriptionManager(StreamDataProcessor(), PullDataProcessor())
        var sessionRouter = SessionDataRouter(PrivateStreamDataProcessor(), PullDataProcessor())
    }
}
