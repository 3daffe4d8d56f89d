package app.io

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Copy bytes from input stream to output stream
 *
 * @param out output stream
 * @return number of bytes copied
 */
fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    // read returns -1 at end of stream; a read of 0 bytes just loops again.
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}

/**
 * Read data from input stream
 *
 * @return ByteArray
 */
fun InputStream.readBytes(): ByteArray {
    // available() is only an estimate, so capacity starts at DEFAULT_BUFFER_SIZE or more.
    val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, this.available()))
    // Reads to end of stream; the stream is not closed here.
    copyTo(buffer)
    return buffer.toByteArray()
}
