/*
 * A script function that ignores its arguments and execution context and returns the global media
 * player's current playlist as an immutable collection of playback items.
 */
package cynelia.com.occasio.scream.functions.player

import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalMediaPlayer
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class GlobalPlayerPlaylist internal constructor() : Function {
    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): ImmutableCollection<PlaybackDataType> {
        // The caller's updatables go straight to the playlist lookup; nothing else in this
        // function uses them.
        val playlist = GlobalMediaPlayer.getPlaylist(updatables)
        return ImmutableCollection(playlist)
    }

    companion object {
        /**
         * Identifier string for this function.
         */
        const val TYPE = "globalPlayerPlaylist"
    }
}
