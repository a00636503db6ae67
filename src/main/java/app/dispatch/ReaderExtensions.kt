/*
 * Drains a Reader into a String by copying 8192-char chunks into a StringWriter until read returns
 * -1.
 */
package app.dispatch

import java.io.IOException
import java.io.Reader
import java.io.StringWriter

@Throws(IOException::class)
public fun Reader.readText(): String {
    val writer = StringWriter()
    val buffer: CharArray = CharArray(8192)
    while (true) {
        val read: Int = read(buffer)
        if (read < 0) break
        writer.write(buffer, 0, read)
    }
    return writer.toString()
}
