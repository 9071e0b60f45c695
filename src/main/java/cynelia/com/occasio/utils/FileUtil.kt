/*
 * Groups file helpers: mapping content URIs back to files, reading files, assets and raw resources
 * into strings, and copying streams into temp files in the cache. resolveFile maps the
 * /internal_files prefix to filesDir and /cache_files to cacheDir, matching what getAppDirectory
 * and getImageDirectory return. deleteFile relies on resolveFile, and saveToFile relies on copy.
 * readAssetFile and readRaw go through readText, which closes the stream it is given.
 */
package cynelia.com.occasio.utils

import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.logging.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtil {
    @JvmStatic
    fun resolveFile(contentUri: Uri): File {
        // Only content URIs are mapped; any other scheme leaves a breadcrumb and throws.
        if (contentUri.scheme != "content") {
            Logger.leaveBreadcrumb("Unsupported URI Scheme", mapOf(
                    "Uri" to contentUri.toString(),
                    "UriScheme" to contentUri.scheme.toString()
            ))
            throw Exception("Unsupported URI Scheme")
        }
        contentUri.path?.let { path ->
            if (path.startsWith("/internal_files")) {
                // The prefix is cut by its length, 15 characters for /internal_files and 12 for
                // /cache_files, and the slash after it is kept, so /internal_files/a/b.txt becomes
                // the filesDir path followed by /a/b.txt.
                return File("${BaseOccasioApplication.context.filesDir.path}${path.subSequence(15, path.length)}")
            } else if (path.startsWith("/cache_files")) {
                return File("${BaseOccasioApplication.context.cacheDir.path}${path.subSequence(12, path.length)}")
            }
        }
        // A null path, or a path under neither prefix, ends here.
        Logger.leaveBreadcrumb("Unsupported File Location", mapOf(
                "Uri"     to contentUri.toString(),
                "UriPath" to contentUri.path
        ))
        throw Exception("Unsupported file location")
    }

    @JvmStatic
    fun deleteFile(contentUri: Uri) {
        // Every exception is swallowed, including the unsupported-scheme ones from resolveFile.
        // The Boolean from delete is dropped, so callers cannot tell whether the file was removed.
        try {
            resolveFile(contentUri).delete()
        } catch (e: Exception) {
            // Failures to delete are ignored
        }
    }

    @JvmStatic
    fun readFile(path: String): String? {
        try {
            FileInputStream(path).use {
                return readText(it)
            }
        } catch (e: IOException) {
            // A missing file returns null without a breadcrumb, while other I/O errors are logged;
            // both cases print a stack trace.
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
        // Copies in 4096-byte chunks until read signals the end of the stream with -1; neither
        // stream is closed or flushed here.
        val buffer = ByteArray(4096)
        while (true) {
            val read = inputStream.read(buffer)
            if (read < 0) {
                break
            }
            outputStream.write(buffer, 0, read)
        }
    }

    @JvmStatic
    fun readAssetFile(assets: AssetManager, name: String): String {
        return assets.open(name).use { readText(it) }
    }

    @JvmStatic
    fun readRaw(context: Context, id: Int): String {
        return context.resources.openRawResource(id).use { readText(it) }
    }

    /**
     * Creates the directory and any missing parents.
     */
    @JvmStatic
    fun ensureDirectory(directory: File) {
        directory.mkdirs()
    }

    /**
     * The app's own files; the file provider shares it as /internal_files.
     */
    @JvmStatic
    fun getAppDirectory(): File = BaseOccasioApplication.context.filesDir

    /**
     * Downloaded images live under the cache; the file provider shares it as /cache_files.
     */
    @JvmStatic
    fun getImageDirectory(): File = BaseOccasioApplication.context.cacheDir

    @JvmStatic
    fun getVideoDirectory(): File = BaseOccasioApplication.context.cacheDir

    @JvmStatic
    fun joinPaths(parent: String, child: String): String = File(parent, child).path

    /**
     * Writes the stream to a new file in the cache directory and returns its path. The caller
     * closes the stream.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveToFile(inputStream: InputStream): String {
        // createTempFile gives a unique name starting with "download" and, because the suffix is
        // null, ending in .tmp. use closes the FileOutputStream even if copy throws.
        val file = File.createTempFile("download", null, BaseOccasioApplication.context.cacheDir)
        FileOutputStream(file).use { copy(inputStream, it) }
        return file.path
    }
}
