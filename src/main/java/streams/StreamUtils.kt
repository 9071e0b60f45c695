package streams

import java.io.InputStream

object StreamUtils {
    /** Reads the whole stream as UTF-8 text; the caller closes the stream. */
    fun readText(inputStream: InputStream): String = inputStream.bufferedReader(Charsets.UTF_8).readText()
}
