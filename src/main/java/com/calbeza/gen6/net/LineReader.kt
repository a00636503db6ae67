package com.calbeza.gen6.net

import java.nio.charset.Charset

/**
 * Reads CR-terminated lines from a byte buffer.
 */
internal class LineReader(
    val buffer: ByteArray,
    val length: Int
) {
    private var position = 0

    val remaining: Int get() = length - position

    /**
     * Returns null for a blank CRLF line and "" once nothing remains.
     */
    fun readLine(): String? {
        val searchStart = position

        // Check for \r\n
        if (searchStart + 1 < length &&
            buffer[searchStart] == '\r'.code.toByte() &&
            buffer[searchStart + 1] == '\n'.code.toByte()) {
            position = searchStart + 2
            return null // Empty line
        }

        // Find next \r ending a non-empty line
        var end = searchStart
        while (end < length) {
            // A '\r' at the very start does not end a line, so a lone CR is kept as text.
            if (buffer[end] == '\r'.code.toByte() && searchStart < end) {
                val line = String(buffer.copyOfRange(searchStart, end), Charset.forName("UTF-8"))
                // A '\n' after the '\r' is consumed as well, so both CRLF and bare CR endings are
                // accepted.
                position = end + if (end + 1 < length && buffer[end + 1] == '\n'.code.toByte()) 2 else 1
                return line
            }
            end++
        }

        // No terminator found: take the rest of the buffer
        if (searchStart < end) {
            val line = String(buffer.copyOfRange(searchStart, end), Charset.forName("UTF-8"))
            position = end
            return line
        }

        return ""
    }
}
