/*
 * Copies an input stream into this file in 8 KB chunks until end of stream, replacing any existing
 * content; only the output stream is closed here.
 */
package au.com.mitenor.aglenergydev.util

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

fun File.writeStream(inputStream: InputStream) {
    FileOutputStream(this).use { output ->
        with(inputStream) {
            val buffer = ByteArray(8 * 1024)
            var len = read(buffer)
            while (len != -1) {
                output.write(buffer, 0, len)
                len = read(buffer)
            }
        }
    }
}
