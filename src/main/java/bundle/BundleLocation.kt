package bundle

import android.net.Uri
import io.attractions.utils.ApplicationContext
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * The folder a map bundle is read from.
 */
sealed class BundleLocation {
    abstract val uri: Uri

    /** Opens the bundle file [name]; throws FileNotFoundException when it is not there. */
    @Throws(FileNotFoundException::class)
    abstract fun open(name: String): InputStream

    abstract fun exists(name: String): Boolean

    /**
     * A bundle shipped inside the app: [uri] names its folder in the app's assets
     * (`file:///android_asset/<folder>` or just the folder path).
     */
    data class Embedded(override val uri: Uri) : BundleLocation() {
        private val folder: String
            get() = uri.path.orEmpty().trim('/').removePrefix("android_asset").trim('/')

        private fun assetPath(name: String) = if (folder.isEmpty()) name else "$folder/$name"

        override fun open(name: String): InputStream = try {
            ApplicationContext.context.assets.open(assetPath(name))
        } catch (e: FileNotFoundException) {
            throw e
        } catch (e: IOException) {
            throw FileNotFoundException(assetPath(name))
        }

        override fun exists(name: String): Boolean = try {
            ApplicationContext.context.assets.open(assetPath(name)).close()
            true
        } catch (e: IOException) {
            false
        }
    }

    /** A bundle stored in a folder of the file system, [uri] being that folder. */
    data class External(override val uri: Uri) : BundleLocation() {
        private fun file(name: String) = File(uri.path.orEmpty(), name)

        override fun open(name: String): InputStream = file(name).inputStream()

        override fun exists(name: String): Boolean = file(name).isFile
    }
}
