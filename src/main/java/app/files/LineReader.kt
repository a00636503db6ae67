package app.files

import Y4.A_2
import Z4.a_2
import v4.i_2

class LineReader(private val source: A_2) {
    suspend fun run(sink: i_2) {
        while(true) {
            var i = source.a(10.toByte(), 0L, Long.MAX_VALUE)
            var line: String?

            if(i == -1L) {
                // With no newline left, any buffered remainder is the last line; an empty buffer
                // ends the loop.
                line = if (source.b.size != 0L) source.e(source.b.size) else null
            } else {
                line = a_2.c(source.b, i)
            }

            if(line == null) {
                return
            }

            sink.b(line)
        }
    }
}
