/*
 * Returns the duration of a playback item, taken from its description's metadata when present and
 * otherwise from resolving the description.
 */
package cynelia.com.occasio.scream.functions.playback

import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class PlaybackDuration : Function {
    companion object {
        const val TYPE: String = "playbackDuration"
    }

    override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): TimeInterval? {
        val playbackDataType: PlaybackDataType = arguments.get(0) as PlaybackDataType

        // The elvis operator calls resolve only when the metadata has no duration; the result can
        // still be null if the resolved description lacks one too.
        return playbackDataType.getDescription(updatables).let { description ->
            description.metadata.duration ?: description.resolve(updatables).duration
        }
    }
}
