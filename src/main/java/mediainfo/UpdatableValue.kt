package mediainfo

import android.media.MediaMetadataRetriever
import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.io.types.data.individual.playback.MediaSource
import cynelia.com.occasio.update_notifications.IUpdatables

/**
 * The metadata of one media source, read once through a MediaMetadataRetriever and kept. A source
 * that cannot be read gives a value without duration or title.
 */
class UpdatableValue(private val source: MediaSource) {

    private var value: PlaybackFallbackSource? = null

    @Synchronized
    fun getValue(updatables: IUpdatables): PlaybackFallbackSource =
        value ?: read().also { value = it }

    private fun read(): PlaybackFallbackSource {
        val retriever = MediaMetadataRetriever()
        return try {
            source.configure(retriever)
            val durationMillis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            PlaybackFallbackSource(
                durationMillis?.let { TimeInterval(it / 1000.0) },
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            )
        } catch (e: RuntimeException) {
            PlaybackFallbackSource(null, null)
        } finally {
            retriever.release()
        }
    }
}
