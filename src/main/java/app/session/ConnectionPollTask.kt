/*
 * Poll task that refreshes device environment data through the monitor. When variant is 0 it calls
 * updateIfStale with the session poll interval and flag. Any other variant calls
 * updateCoordinates, which also receives a collection timeout derived from the remote config and
 * the session's check settings.
 */
package app.session

import datacollection.CollectionSupport

internal class ConnectionPollTask(
    private val monitor: SessionChecker,
    private val flag: Boolean,
    private val variant: Int,
) : TC.PollAllProviders {
    override suspend fun run() {
        val session = monitor.session
        when (variant) {
            0 -> {
                val internalMs = session.getPollInterval()
                val nowMs = session.timeProvider
                val options = session.getCheckSettings()
                monitor.environment.updateIfStale(internalMs, flag, true, nowMs)
            }
            else -> {
                val internalMs = session.getPollInterval()
                val nowMs = session.timeProvider
                // The timeout is derived from the session's remote config on every run.
                val timeoutMs = CollectionSupport.collectionTimeout(session.getRemoteConfig())
                val options = session.getCheckSettings()
                monitor.environment.updateCoordinates(
                    flag,
                    internalMs,
                    nowMs,
                    timeoutMs,
                    options,
                    true
                )
            }
        }
    }
}
