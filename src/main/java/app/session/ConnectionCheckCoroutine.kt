package app.session

import tech.solnovia.sdk.VerificationSession

class ConnectionCheckCoroutine(
    val client: VerificationSession,
    val callback: suspend (VerificationSession) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The callback runs only when isReady(true) reports true. Otherwise the call does nothing.
        if (client.isReady(true)) {
            callback(client)
        }
    }
}
