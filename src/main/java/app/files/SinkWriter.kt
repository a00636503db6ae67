package app.files

import A4.e_2
import A4.n_2
import Y4.z_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class SinkWriter(private val source: e_2, private val sink: z_2, val timeoutMillis: Long) {
    suspend fun run(scope: CoroutineScope) {
        while(scope.isActive) {
            val part = when(val x = source.C()) {
                is n_2.b_2 -> {
                    null
                }
                else -> x as String?
            }

            if(part != null) {
                sink.writeUtf8(part)
            } else {
                // A flush failure is caught and passed to source.m(null); the loop still waits
                // timeoutMillis and keeps polling while the scope is active.
                runCatching { sink.flush() }
                    .onFailure { source.m(null) }
                delay(timeoutMillis)
            }
        }
    }
}
