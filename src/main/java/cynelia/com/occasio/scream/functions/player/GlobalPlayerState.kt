/*
 * A script function that reads the global media player's state and returns its occasioString as an
 * Enumeration, ignoring arguments and execution context.
 */
package cynelia.com.occasio.scream.functions.player

import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalMediaPlayer
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class GlobalPlayerState internal constructor() : Function {
    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Enumeration {
        // The updatables are handed straight to the state lookup and used nowhere else here.
        val state =
            GlobalMediaPlayer.getPlayerState(updatables)
        // Only the state's string form is kept, so the enumeration's values are whatever
        // occasioString produces.
        return Enumeration(state.occasioString)
    }

    companion object {
        const val TYPE = "globalPlayerState"
    }
}
