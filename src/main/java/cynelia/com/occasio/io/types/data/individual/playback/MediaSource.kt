/*
 * Points a MediaMetadataRetriever at media, either at a remote URL string with no extra request
 * headers or at a content Uri that is resolved through the application context.
 */
package cynelia.com.occasio.io.types.data.individual.playback

import android.media.MediaMetadataRetriever
import android.net.Uri
import cynelia.com.occasio.BaseOccasioApplication

interface MediaSource {
    fun configure(metadataRetriever: MediaMetadataRetriever)

    class UrlSource(private val url: String) : MediaSource {
        override fun configure(metadataRetriever: MediaMetadataRetriever) = metadataRetriever.setDataSource(url, emptyMap())
    }

    class UriSource(private val uri: Uri) : MediaSource {
        override fun configure(metadataRetriever: MediaMetadataRetriever) = metadataRetriever.setDataSource(BaseOccasioApplication.context, uri)
    }
}
