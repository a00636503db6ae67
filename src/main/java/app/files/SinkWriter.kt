package app.files

import kotlinx.coroutines.channels.Channel
import okio.BufferedSink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class SinkWriter(private val source: Channel<String>, private val sink: BufferedSink, val timeoutMillis: Long) {
    suspend fun run(scope: CoroutineScope) {
        while(scope.isActive) {
            val part = source.tryReceive().getOrNull()

            if(part != null) {
                sink.writeUtf8(part)
            } else {
                // A flush failure is caught and passed to source.close(null); the loop still waits
                // timeoutMillis and keeps polling while the scope is active.
                runCatching { sink.flush() }
                    .onFailure { source.close(null) }
                delay(timeoutMillis)
            }
        }
    }
}
