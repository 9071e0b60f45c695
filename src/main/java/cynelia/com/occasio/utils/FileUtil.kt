package cynelia.com.occasio.utils

import android.net.Uri
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.logging.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtil {
    @JvmStatic
    fun resolveFile(contentUri: Uri): File {
        // Only content URIs resolve; any other scheme is logged and throws.
        if (contentUri.scheme != "content") {
            Logger.leaveBreadcrumb("Unsupported URI Scheme", mapOf(
                    "Uri" to contentUri.toString(),
                    "UriScheme" to contentUri.scheme.toString()
            ))
            throw Exception("Unsupported URI Scheme")
        }
        contentUri.path?.let { path ->
            if (path.startsWith("/internal_files")) {
                // 15 is the length of "/internal_files", so "/internal_files/a.txt" maps to
                // filesDir plus "/a.txt".
                return File("${BaseOccasioApplication.getContext().filesDir.path}${path.subSequence(15, path.length)}")
            } else if (path.startsWith("/cache_files")) {
                // 12 is the length of "/cache_files".
                return File("${BaseOccasioApplication.getContext().cacheDir.path}${path.subSequence(12, path.length)}")
            }
        }
        // Reached for a null path or any other prefix.
        Logger.leaveBreadcrumb("Unsupported File Location", mapOf(
                "Uri"     to contentUri.toString(),
                "UriPath" to contentUri.path
        ))
        throw Exception("Unsupported file location")
    }

    @JvmStatic
    fun delete2(contentUri: Uri) {
        // Every failure is swallowed, including the exception resolveFile throws for an
        // unsupported URI.
        try {
            resolveFile(contentUri).delete()
        } catch (e: Exception) {
            // Failures to delete are ignored
        }
    }

    @JvmStatic
    fun readFile(path: String): String? {
        // TODO: Do something when error
        try {
            FileInputStream(path).use {
                return readText(it)
            }
        } catch (e: IOException) {
            // A missing file gets no breadcrumb; every IOException ends in null.
            if (e !is FileNotFoundException) {
                Logger.leaveBreadcrumb("FileUtil | readFromFile | ${e.message}")
            }
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun readText(inputStream: InputStream): String {
        return inputStream.bufferedReader().use {
            it.readText()
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copy(inputStream: InputStream, outputStream: OutputStream) {
        // Neither stream is closed or flushed here; the caller owns both.
        val buffer = ByteArray(4096)
        while (true) {
            val read = inputStream.read(buffer)
            if (read < 0) {
                break
            }
            outputStream.write(buffer, 0, read)
        }
    }
}
