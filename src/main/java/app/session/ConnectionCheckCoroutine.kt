package app.session

import tech.solnovia.sdk.WageringSession

class ConnectionCheckCoroutine(
    val client: WageringSession,
    val callback: suspend (WageringSession) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The callback runs only when isReady(true) reports true. Otherwise the call does nothing.
        if (client.isReady(true)) {
            callback(client)
        }
    }
}
