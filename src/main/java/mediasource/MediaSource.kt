package mediasource

/**
 * Where a media item's files are kept: shipped in the app's assets, or in the app's storage
 * (written there by a data update or by the app itself).
 */
sealed class MediaSource {
    object Embedded : MediaSource()
    object External : MediaSource()
}
