/*
 * Gives the rest of the UI one fixed media-player entry point that forwards every call to the
 * player chosen at startup. That player is either the background service companion or the in-app
 * player.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.global_player

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.io.types.data.ui.PlayerState
import cynelia.com.occasio.update_notifications.IUpdatables

/**
 * The player is chosen once, when this object is first used, so later changes to the
 * background-audio setting do not switch players.
 */
object GlobalMediaPlayer {
  /* Properties */

  val mediaPlayer: MediaPlayer =
    if (BaseOccasioApplication.appContext.getIsBackgroundAudioEnabled()) GlobalMediaPlayerService else InAppGlobalMediaPlayer

  /* Media Player */

  fun getPlayerState(updatables: IUpdatables): PlayerState {
    return mediaPlayer.getPlayerState(updatables)
  }

  fun getPlaylist(updatables: IUpdatables): List<PlaybackDataType> {
    return mediaPlayer.getPlaylist(updatables)
  }

  fun pause() {
    mediaPlayer.pause()
  }

  fun play() {
    mediaPlayer.play()
  }

  fun setPlaylist(playlist: List<PlaybackDataType>) {
    mediaPlayer.setPlaylist(playlist)
  }
}
