/*
 * Defines a player contract in which state and playlist are read with an IUpdatables argument,
 * while setPlaylist, play and pause are plain commands.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.global_player

import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.io.types.data.ui.PlayerState
import cynelia.com.occasio.update_notifications.IUpdatables

interface MediaPlayer {
    fun getPlayerState(updatables: IUpdatables): PlayerState
    
    fun getPlaylist(updatables: IUpdatables): List<PlaybackDataType>
    
    fun setPlaylist(playlist: List<PlaybackDataType>)
    
    fun play()
    
    fun pause()
}
