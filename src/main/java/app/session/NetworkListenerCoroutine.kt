package app.session

import kotlin.time.Duration.Companion.seconds
import tech.solnovia.sdk.ConnectivityObserver

class NetworkListenerCoroutine(
    val service: NetworkStateService,
    val listener: ConnectivityObserver,
) : suspend (y4.H_2) -> Unit {
    override suspend fun invoke(scope: y4.H_2) {
        service.d("Attaching network listener")
        val client = listener.states
        // The states flow passes through B4.g_2.e with a 3-second argument before
        // NetworkStateCollector consumes it.
        val pipe = B4.g_2.e(client, 3.seconds)
        val consumer = NetworkStateCollector(service, null)
        B4.g_2.d(pipe, consumer)
    }
}
