package app.session

import app.files.SchedulerHolder
import kotlinx.coroutines.CoroutineScope

class ResultCapturingCoroutine(
    val holder: SchedulerHolder,
    val block: suspend (CoroutineScope) -> Any?,
    val errorHolder: SchedulerHolder,
) {
    suspend fun run(scope: CoroutineScope) {
        // Exactly one holder is set. Catching Throwable also stores cancellation as an error.
        try {
            val result = block(scope)
            holder.reference.set(result)
        } catch (error: Throwable) {
            errorHolder.reference.set(error)
        }
    }
}
