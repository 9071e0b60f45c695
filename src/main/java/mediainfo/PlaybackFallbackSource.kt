package mediainfo

import cynelia.com.occasio.io.types.data.individual.TimeInterval

/**
 * What the media file itself says about its playback (read from its metadata), used where the
 * description gives nothing: its duration in seconds and its title.
 */
data class PlaybackFallbackSource(val duration: TimeInterval?, val title: String?)
