/*
 * Blocks the calling thread while a StringQueryTask runs on the receiver, then returns its String
 * result.
 */
package app.session

import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

class SessionFunctionReference(val receiver: Any?) {
    operator fun invoke(): String {
        val r = (this.receiver as LocationUpdater) as AndroidLocationUpdater
        return runBlocking(EmptyCoroutineContext, StringQueryTask(r, null)) as String
    }
}
