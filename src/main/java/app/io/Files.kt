package app.io

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.charset.Charset

/**
 * Read text file from system
 *
 * @param charset Charset
 * @return String
 */
fun File.readText(charset: Charset = Charsets.UTF_8): String {
    // use closes the reader and the file stream, even when reading throws.
    return FileInputStream(this).reader(charset).use { it.readText() }
}

/**
 * Write byte data
 *
 * @param array ByteArray
 */
fun File.writeBytes(array: ByteArray): Unit {
    // The file is created or truncated before writing, and closed afterwards.
    FileOutputStream(this).use { it.write(array) }
}

/**
 * Write String to output file
 *
 * @param text String
 * @param charset Charset
 */
fun File.writeText(text: String, charset: Charset = Charsets.UTF_8): Unit =
    writeBytes(
        text.toByteArray(charset)
    )
