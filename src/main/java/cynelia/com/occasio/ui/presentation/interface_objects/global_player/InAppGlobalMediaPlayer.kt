/*
 * Wraps a lazily created ExoPlayer behind the MediaPlayer interface as one app-wide player.
 * Callers write a playlist into incomingPlaylistContainer, and an applier registered by
 * InAppMediaPlayer reads it, turns each entry into a MediaItem that carries the entry in its
 * extras, and loads the items into ExoPlayer. ExoPlayer listener callbacks flow back out through
 * playerStateContainer and outgoingPlaylistContainer, which getPlayerState and getPlaylist read.
 * On the delegate's onStop the player is released and dropped, and the next play or pause builds a
 * new one.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.global_player

import android.os.Bundle

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.io.types.data.ui.PlayerState
import cynelia.com.occasio.scream.schema.Container
import cynelia.com.occasio.ui.DelegateActivity
import cynelia.com.occasio.ui.DelegateManager
import cynelia.com.occasio.update_notifications.IUpdatables

object InAppGlobalMediaPlayer : MediaPlayer {
    /**
     * Null until the first play or pause, and null again after onStop releases it.
     */
    private var player: InAppMediaPlayer? = null
    
    /**
     * Hands the closure the current player, first building and storing a new InAppMediaPlayer if
     * none exists.
     */
    private inline fun <T> usePlayer(closure: (InAppMediaPlayer) -> T): T {
        val localPlayer = player
            ?: InAppMediaPlayer().also {
                player = it
            }
        
        return closure(localPlayer)
    }
    
    /**
     * Starts as Paused. It is written by the listener inside InAppMediaPlayer and by onStop, and
     * read by getPlayerState.
     */
    private val playerStateContainer = object : Container<PlayerState>(PlayerState.Paused) {
        override fun equals(lhs: PlayerState, rhs: PlayerState): Boolean = lhs == rhs
    }
    
    /**
     * Mirrors the queue as ExoPlayer holds it and is rebuilt on each media item transition. It
     * starts empty.
     */
    private val outgoingPlaylistContainer = object : Container<List<PlaybackDataType>>(listOf()) {
        override fun equals(lhs: List<PlaybackDataType>, rhs: List<PlaybackDataType>): Boolean =
            lhs == rhs
    }
    
    /**
     * Its equals returns false for every pair, so even an identical list is never treated as equal
     * to the previous one.
     */
    private val incomingPlaylistContainer = object : Container<List<PlaybackDataType>>(listOf()) {
        override fun equals(lhs: List<PlaybackDataType>, rhs: List<PlaybackDataType>): Boolean =
            false
    }
    
    override fun getPlayerState(updatables: IUpdatables): PlayerState {
        return this.playerStateContainer.getOptionalValue(updatables)
    }
    
    override fun getPlaylist(updatables: IUpdatables): List<PlaybackDataType> {
        return this.outgoingPlaylistContainer.getOptionalValue(updatables)
    }
    
    override fun pause() {
        usePlayer {
            it.pause()
        }
    }
    
    override fun play() {
        usePlayer {
            it.play()
        }
    }
    
    /**
     * Only stores the list. The list reaches ExoPlayer through the applier set up in
     * InAppMediaPlayer's init, not through this call.
     */
    override fun setPlaylist(playlist: List<PlaybackDataType>) {
        this.incomingPlaylistContainer.setValue(
            playlist
        )
    }
    
    class InAppMediaPlayer {
        /**
         * Built with the application context from BaseOccasioApplication.
         */
        val player = ExoPlayer
            .Builder(BaseOccasioApplication.context)
            .build()
        
        private val applierContainer = ApplierContainer()
        
        fun play() {
            this.player.play()
        }
        
        fun pause() {
            this.player.pause()
        }
        
        fun release() {
            this.player.release()
        }
        
        init {
            // Passing true makes ExoPlayer handle audio focus itself while keeping its current
            // attributes.
            this.player.setAudioAttributes(
                this.player.audioAttributes,
                true
            )
    
            this.player.addListener(
                object : Player.Listener {
                    private fun applyPlayerState() {
                        val player = this@InAppMediaPlayer.player
                        
                        // The order of the branches sets priority: playing wins over an error, and
                        // an error wins over loading. For example, isPlaying false, no error,
                        // isLoading true and playWhenReady false yields Paused.
                        playerStateContainer.setValue(
                            when {
                                player.isPlaying -> PlayerState.Playing
                                
                                player.playerError != null -> PlayerState.Errored
                                
                                player.isLoading && player.playWhenReady ->
                                    PlayerState.Loading
                                
                                else -> PlayerState.Paused
                            }
                        )
                    }
    
                    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                        val player = this@InAppMediaPlayer.player
                        
                        // Reads every item in the player, not only the new one, so the outgoing
                        // list reflects the whole queue.
                        val items = (0 until player.mediaItemCount)
                            .map {
                                player
                                    .getMediaItemAt(it)
                                    .mediaMetadata
                                    .extras
                                    .let {
                                        // Every item must carry extras with the playbackDataType
                                        // key. Items built by the applier below have it, and any
                                        // item without it makes the double-bang throw.
                                        it!!.getParcelable<PlaybackDataType>("playbackDataType")!!
                                    }
                            }
                        
                        outgoingPlaylistContainer.setValue(
                            items
                        )
                    }
                    
                    override fun onPlayerErrorChanged(error: PlaybackException?) {
                        applyPlayerState()
                    }
                    
                    override fun onIsLoadingChanged(isLoading: Boolean) {
                        applyPlayerState()
                    }
                    
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        applyPlayerState()
                    }
                }
            )
    
            // The outer applier reads the incoming playlist and registers an inner applier that
            // converts it into media items. Each applier receives a container and an updatables
            // value.
            this.applierContainer.addApplier { container, updatables ->
                val playlist = incomingPlaylistContainer.getOptionalValue(updatables)
        
                container.addApplier { _, updatables ->
                    val mediaItems = playlist!!
                        .map { type ->
                            val description = type.getDescription(
                                updatables = updatables!!
                            )
                            
                            MediaMetadata
                                .Builder()
                                .setExtras(
                                    // The playlist entry itself travels in the extras so it can be read back on transition
                                    Bundle().apply {
                                        putParcelable(
                                            "playbackDataType", type
                                        )
                                    }
                                )
                                .apply {
                                    // A title is set only when the description overrides it.
                                    description.metadataOverrides?.title?.let {
                                        this.setTitle(it)
                                    }
                                }
                                .build()
                                .let { metadata ->
                                    MediaItem
                                        .Builder()
                                        .setUri(
                                            description.location
                                        )
                                        .setMediaMetadata(
                                            metadata
                                        )
                                        .build()
                                }
                        }
            
                    // Replaces the whole queue, and prepare then makes the player load it.
                    this@InAppMediaPlayer.player.setMediaItems(
                        mediaItems
                    )
            
                    this@InAppMediaPlayer.player.prepare()
                }
            }
        }
    }
    
    /**
     * Registered with DelegateManager in the init below, so the player is torn down on the
     * activity's onStop.
     */
    private val applicationDelegate = object : DelegateManager.BaseDelegate() {
        override fun onStop(delegateActivity: DelegateActivity) {
            // Set here rather than left to the listener, because the player is released right
            // after.
            playerStateContainer.setValue(
                PlayerState.Paused
            )
            
            player?.release()
            
            // Clearing the reference makes the next usePlayer build a fresh ExoPlayer, because a
            // released ExoPlayer cannot be reused.
            player = null
        }
    }
    
    /**
     * Runs on first access to the object, so the delegate is added once.
     */
    init {
        DelegateManager.getInstance().addDelegate(
            applicationDelegate
        )
    }
}
