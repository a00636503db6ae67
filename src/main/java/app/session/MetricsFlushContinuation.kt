/*
 * Sends each metric currently queued in the channel, stopping as soon as it is empty.
 */
package app.session

import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc

private suspend fun MetricsForwarder.flushMetrics(verificationSession: blwoharemnnhlolkcakxxbc) {
    while (!channel.isEmpty) {
        sendMetrics(channel.receive(), verificationSession)
    }
}
