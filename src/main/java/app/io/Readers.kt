/*
 * Copies a Reader into a Writer in buffer-sized chunks, and readText collects the rest of a Reader
 * into a String through that copy.
 */
package app.io

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

/**
 * Copy reader
 *
 * @param out Writer
 * @param bufferSize Int
 * @return Long
 */
fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // read returns -1 at end of input, which stops the loop.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charCopied += chars
        chars = read(buffer)
    }
    return charCopied
}

fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
