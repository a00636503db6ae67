/*
 * Bridges a Lifecycle to a producer scope. A LifecycleListener holding the scope is added as an
 * observer and stays registered until the producer closes or is cancelled, when it is removed.
 */
package app.session

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class LifecycleObserverLambda(
    private val lifecycle: Lifecycle,
) {

    suspend operator fun invoke(scope: ProducerScope<Lifecycle.Event>) {
        val observer = LifecycleListener(
            scope = scope,
            lifecycle = lifecycle,
        )
        lifecycle.addObserver(observer)
        // Keeps the observer registered until the producer is closed.
        scope.awaitClose {
            lifecycle.removeObserver(observer)
        }
    }
}
