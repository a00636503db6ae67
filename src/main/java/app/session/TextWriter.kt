/*
 * Streams each line of the source into the Ktor channel as UTF-8 text, with a newline after every
 * line, including the last.
 */
package app.session

import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeStringUtf8

class TextWriter(private val lines: SequenceStream) : OutgoingContent.WriteChannelContent() {
    override suspend fun writeTo(channel: ByteWriteChannel) {
        for (line in lines.source) {
            val withNewline = "$line\n"
            channel.writeStringUtf8(withNewline)
        }
    }
}
