/*
 * Unless stopped, it resets the monitor timings when reconnectFlag is set, then runs the checks
 * followed by the device check.
 */
package app.session

import tech.solnovia.sdk.VerificationSession

internal class NetworkChangeCollector (
    private val stopped: Boolean,
    private val monitor: SessionChecker,
):TC.CheckForced{
    override suspend fun invoke(
        session: VerificationSession,
        reconnectFlag: Boolean)
    {
        if (!stopped) {
            if (reconnectFlag) {
                monitor.resetTimings()
            }
            monitor.runChecks()
            SessionChecker.checkDevice(monitor)
        }
    }
}
