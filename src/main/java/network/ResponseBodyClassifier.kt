package network

import android.graphics.BitmapFactory
import cynelia.com.occasio.utils.FileUtil
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Sorts a downloaded body by its content type and saves media bodies to files, so callers hand on
 * a path rather than the bytes.
 */
object ResponseBodyClassifier {

    /**
     * The kinds of media that are kept on disk, each in its own folder.
     */
    enum class Kind(private val directoryName: String) {
        IMAGE("images"),
        VIDEO("videos");

        fun getDirectoryName(): String = directoryName
    }

    /**
     * The kind of body a caller expects.
     */
    enum class BodyType(val kind: Kind) {
        IMAGE(Kind.IMAGE),
        VIDEO(Kind.VIDEO)
    }

    /**
     * Where a saved body is kept.
     */
    enum class Source {
        CACHE;

        fun directory(kind: Kind): File {
            val base = when (kind) {
                Kind.IMAGE -> FileUtil.getImageDirectory()
                Kind.VIDEO -> FileUtil.getVideoDirectory()
            }
            return File(base, kind.getDirectoryName())
        }
    }

    sealed class ImageBodyResult {
        /**
         * An image saved to the file at data.
         */
        class ImageBodyDecoded(private val data: String) : ImageBodyResult() {
            fun getData(): String = data
        }

        /**
         * The body is not of the expected kind; it has not been read.
         */
        object ImageBodyUnsupported : ImageBodyResult()

        /**
         * A body of the expected kind saved to path; extension comes from its content type.
         */
        class SuccessfulDownload(val path: String, val extension: String) : ImageBodyResult()

        class FailedDownload(val message: String) : ImageBodyResult()
    }

    /**
     * An image body: saved and checked to decode as an image.
     */
    @JvmStatic
    fun classify(body: ResponseBody): ImageBodyResult {
        val result = classify(body, BodyType.IMAGE, Source.CACHE)
        if (result !is ImageBodyResult.SuccessfulDownload) {
            return result
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(result.path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            File(result.path).delete()
            return ImageBodyResult.FailedDownload("Undecodable image")
        }
        return ImageBodyResult.ImageBodyDecoded(result.path)
    }

    /**
     * Saves a body whose content type is of the expected kind into the source's folder for that
     * kind.
     */
    @JvmStatic
    fun classify(body: ResponseBody, type: BodyType, source: Source): ImageBodyResult {
        val contentType = body.contentType()
        val expected = type.kind.name.lowercase()
        if (contentType == null || contentType.type != expected) {
            return ImageBodyResult.ImageBodyUnsupported
        }
        val extension = contentType.subtype
        return try {
            val directory = source.directory(type.kind)
            FileUtil.ensureDirectory(directory)
            val file = File(directory, "${UUID.randomUUID()}.$extension")
            body.byteStream().use { input ->
                file.outputStream().use { output -> FileUtil.copy(input, output) }
            }
            ImageBodyResult.SuccessfulDownload(file.path, extension)
        } catch (e: IOException) {
            ImageBodyResult.FailedDownload(e.toString())
        }
    }
}
