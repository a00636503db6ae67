/*
 * Runs a suspend block and stores its result in one holder, or stores any thrown Throwable,
 * including cancellation, in the other.
 */
package app.session

import app.files.SchedulerHolder
import kotlinx.coroutines.CoroutineScope

class ResultCapturingCoroutine(
    val holder: SchedulerHolder<Any?>,
    val block: suspend (CoroutineScope) -> Any?,
    val errorHolder: SchedulerHolder<Any?>,
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            val result = block(scope)
            holder.ref.set(result)
        } catch (error: Throwable) {
            errorHolder.ref.set(error)
        }
    }
}
