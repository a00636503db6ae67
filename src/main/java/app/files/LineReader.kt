/*
 * Emits each newline-terminated line of a buffered source to a flow collector, then any
 * unterminated tail, and returns once the source is exhausted.
 */
package app.files

import kotlinx.coroutines.flow.FlowCollector
import okio.BufferedSource

class LineReader(private val source: BufferedSource) {
    suspend fun run(sink: FlowCollector<String>) {
        while(true) {
            var i = source.indexOf(10.toByte(), 0L, Long.MAX_VALUE)
            var line: String?

            if(i == -1L) {
                // The unbounded search has already buffered every remaining byte, so this reads
                // the final unterminated line.
                line = if (source.buffer.size != 0L) source.readUtf8(source.buffer.size) else null
            } else {
                line = source.readUtf8Line()
            }

            if(line == null) {
                return
            }

            sink.emit(line)
        }
    }
}
