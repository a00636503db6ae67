/*
 * Passes the session and a two-element list, GPS source first and then device source, to the
 * service's sendAndLogDuration.
 */
package app.session

import tech.solnovia.sdk.VerificationSession

class HostProbeTask(
    private val service: AppInfoSender,
    private val request: VerificationSession,
) {
    suspend operator fun invoke() {
        val auths = listOf(service.gpsSource, service.deviceSource)
        service.sendAndLogDuration(request, auths)
    }
}
