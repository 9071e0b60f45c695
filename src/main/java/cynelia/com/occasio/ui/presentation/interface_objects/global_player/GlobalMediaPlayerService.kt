/*
 * Runs playback in a media session service around one ExoPlayer, while its companion acts as the
 * MediaPlayer that the UI calls. The player's listener turns player events into a PlayerState and
 * an outgoing playlist, and stores both in companion containers. UI code reads those containers
 * through getPlayerState and getPlaylist. setPlaylist only fills the incoming container, and the
 * applier turns that list into media items and sends them through a short-lived MediaController.
 * play and pause also go through such a controller, which reaches the session once the service is
 * running.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.global_player

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionToken

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.io.types.data.ui.PlayerState
import cynelia.com.occasio.scream.schema.Container
import cynelia.com.occasio.update_notifications.IUpdatables

import com.google.common.util.concurrent.MoreExecutors

import java.util.concurrent.ExecutionException

/* Service */

class GlobalMediaPlayerService : MediaSessionService() {
  /* Properties */

  private var mediaSession: MediaSession? = null
  /**
   * The player and its listener exist for each service instance, but they write into companion
   * containers that every caller shares.
   */
  private val player: Player = ExoPlayer.Builder(BaseOccasioApplication.context).build().apply {
    // Let the player handle audio focus with its current audio attributes.
    setAudioAttributes(
      audioAttributes,
      true,
    )
    addListener(
      object : Player.Listener {
        // The checks run in a fixed order: playing comes before an error, and loading counts only
        // while playWhenReady is set. For example, if isLoading is true but playWhenReady is
        // false, the state is Paused.
        private fun applyPlayerState() {
          playerStateContainer.setValue(
            if (player.isPlaying) {
              PlayerState.Playing
            } else if (player.playerError != null) {
              PlayerState.Errored
            } else if (player.isLoading && player.playWhenReady) {
              PlayerState.Loading
            } else {
              PlayerState.Paused
            },
          )
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
          applyPlayerState()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
          applyPlayerState()
        }

        override fun onMediaItemTransition(
          mediaItem: MediaItem?,
          reason: Int,
        ) {
          // The whole queue is rebuilt on each transition. Every item must carry a
          // "playbackDataType" parcelable in its extras, as the applier adds, or the !! throws.
          outgoingPlaylistContainer.setValue(
            (0..<player.mediaItemCount).map {
              player.getMediaItemAt(it).mediaMetadata.extras!!.getParcelable(
                "playbackDataType",
              )!!
            },
          )
        }

        override fun onPlayerErrorChanged(error: PlaybackException?) {
          applyPlayerState()
        }
      },
    )
  }

  /* Service */

  override fun onCreate() {
    super.onCreate()
    // onGetSession returns null until this line has run.
    mediaSession = MediaSession.Builder(this, player).build()
  }

  override fun onDestroy() {
    // The player is released before the session. The field is then set to null, so a second
    // destroy skips this block.
    mediaSession?.run {
      player.release()
      release()
      mediaSession = null
    }
    super.onDestroy()
  }

  override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
    return mediaSession
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    // This throws if the session was never created or was already released.
    val player = mediaSession?.player!!

    // Playback continues after the task is removed only while it is set to play, has items, and
    // has not ended.
    if (!player.playWhenReady || player.mediaItemCount == 0 ||
      player.playbackState == Player.STATE_ENDED
    ) {
      // Stop the service if not playing, continue playing in the background
      // otherwise.
      stopSelf()
    }
  }

  /* Companion */

  companion object : MediaPlayer {
    /* Properties */

    private val sessionToken = SessionToken(
      BaseOccasioApplication.context,
      ComponentName(
        BaseOccasioApplication.context,
        GlobalMediaPlayerService::class.java,
      ),
    )
    private val playerStateContainer = object : Container<PlayerState>(
      PlayerState.Paused,
    ) {
      override fun equals(
        tOne: PlayerState,
        tTwo: PlayerState,
      ): Boolean {
        return tOne == tTwo
      }
    }
    private val outgoingPlaylistContainer = object : Container<List<PlaybackDataType>>(
      listOf(),
    ) {
      override fun equals(
        tOne: List<PlaybackDataType>,
        tTwo: List<PlaybackDataType>,
      ): Boolean {
        return tOne == tTwo
      }
    }
    private val incomingPlaylistContainer = object : Container<List<PlaybackDataType>>(
      listOf(),
    ) {
      override fun equals(
        tOne: List<PlaybackDataType>,
        tTwo: List<PlaybackDataType>,
      ): Boolean {
        // Any two playlists are reported as unequal, even identical ones, so every setPlaylist is
        // treated as a change.
        return false
      }
    }
    private val applierContainer =
      ApplierContainer().apply {
        // The outer applier reads the incoming playlist. It then adds an inner applier that builds
        // the media items and sends them to the session.
        addApplier { outerContainer, updatables ->
          val incomingPlaylist = incomingPlaylistContainer.getOptionalValue(updatables)

          outerContainer.addApplier { _, updatables ->
            val mediaItems = incomingPlaylist!!.map { playbackDataType ->
              val playbackDescription = playbackDataType.getDescription(updatables!!)

              // The URI comes from the description's location. The extras carry the original
              // PlaybackDataType so that onMediaItemTransition can recover it, and the title is
              // set only when an override exists.
              MediaItem.Builder().apply {
                setUri(playbackDescription.location)
                setMediaMetadata(
                  MediaMetadata.Builder().setExtras(
                    Bundle().apply {
                      this.putParcelable("playbackDataType", playbackDataType)
                    },
                  ).apply {
                    playbackDescription.metadataOverrides?.title?.let { title ->
                      this.setTitle(title)
                    }
                  }.build(),
                )
              }.build()
            }

            // This replaces the whole queue and prepares it but does not start playback.
            useMediaController { mediaController ->
              mediaController.setMediaItems(mediaItems)
              mediaController.prepare()
            }
          }
        }
      }

    /* Media Player */

    override fun getPlayerState(updatables: IUpdatables): PlayerState {
      // The value is Paused until the service's listener reports a state.
      return playerStateContainer.getOptionalValue(updatables)
    }

    override fun getPlaylist(updatables: IUpdatables): List<PlaybackDataType> {
      return outgoingPlaylistContainer.getOptionalValue(updatables)
    }

    override fun pause() {
      useMediaController { mediaController ->
        mediaController.pause()
      }
    }

    override fun play() {
      useMediaController { mediaController ->
        mediaController.play()
      }
    }

    /**
     * The new playlist only takes effect when the applier runs.
     */
    override fun setPlaylist(playlist: List<PlaybackDataType>) {
      incomingPlaylistContainer.setValue(playlist)
    }

    /**
     * A new controller is built asynchronously on each call. The closure runs on the thread that
     * completes the future, because of the direct executor. The controller is released after the
     * closure, and the future is always released in finally.
     */
    fun useMediaController(closure: (mediaController: MediaController) -> Unit) {
      val controllerFuture =
        MediaController.Builder(BaseOccasioApplication.context, sessionToken).buildAsync()

      controllerFuture.addListener(
        {
          if (controllerFuture.isDone) {
            try {
              val mediaController = controllerFuture.get()

              closure(mediaController)

              // After you're finished with the controller, you need to release it
              // in order to avoid a leak of resources.
              mediaController.release()
            } catch (e: ExecutionException) {
              // Failures while building the controller, or inside the closure, are rethrown
              // unchecked on the completing thread.
              throw RuntimeException(e)
            } catch (e: InterruptedException) {
              throw RuntimeException(e)
            } finally {
              MediaController.releaseFuture(controllerFuture)
            }
          }
        },
        MoreExecutors.directExecutor(),
      )
    }
  }
}
