/*
 * Wraps coroutine delay in a singleton suspend function object that takes a Duration.
 */
package app.session

import kotlinx.coroutines.delay
import kotlin.time.Duration

internal object DelayReference : suspend (Duration) -> Unit {
    override suspend fun invoke(duration: Duration) {
        delay(duration)
    }
}
