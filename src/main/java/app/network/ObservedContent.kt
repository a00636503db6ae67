/*
 * Presents a delegate request body as a readable channel while reporting the delegate's length,
 * type and headers as its own. readFrom converts the delegate with getInputChannel, then passes
 * that channel, the call context, the delegate's length and the listener to one further call,
 * whose channel becomes the result.
 */
package app.network

import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import y4.m0_2
import y4.s0_2

class ObservedContent(
    val delegate: OutgoingContent,
    val callContext: s0_2,
    val listener: ContentObserver
) : OutgoingContent.ReadChannelContent() {

    override val contentLength: Long? get() = delegate.contentLength
    override val contentType: ContentType? get() = delegate.contentType
    override val headers: Headers get() = delegate.headers

    override fun readFrom(): ByteReadChannel {
        return v2.a_2.a(
            getInputChannel(delegate),
            callContext,
            delegate.contentLength,
            listener
        )
    }

    /**
     * Unwraps ContentWrapper layers recursively; each other known content kind yields a channel,
     * and null or an unknown kind throws.
     */
    fun getInputChannel(content: OutgoingContent?): ByteReadChannel {
        return when (content) {
            // The wrapped content is unwrapped and read through its delegate
            is OutgoingContent.ContentWrapper -> getInputChannel(content.delegate())
            is OutgoingContent.ByteArrayContent -> Z.d_2.a(content.bytes())
            is OutgoingContent.NoContent -> ByteReadChannel.Empty
            is OutgoingContent.ReadChannelContent -> content.readFrom()
            is OutgoingContent.WriteChannelContent -> m0_2.a.writer(callContext) { content.writeTo(channel) }.channel
            else -> throw Q2.m_2(0)
        }
    }
}
