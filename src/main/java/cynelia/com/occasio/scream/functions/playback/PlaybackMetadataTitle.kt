/*
 * Returns a playback item's title as Text, preferring the description's metadata overrides and
 * falling back to the resolved description.
 */
package cynelia.com.occasio.scream.functions.playback

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class PlaybackMetadataTitle : Function {
    companion object {
        const val TYPE: String = "playbackMetadataTitle"
    }

    override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Text? {
        val playbackDataType: PlaybackDataType = arguments.get(0) as PlaybackDataType

        // Resolve runs only when no override title exists, and null comes back when neither source
        // has a title; unlike the duration lookup, this reads metadataOverrides rather than
        // metadata.
        return playbackDataType.getDescription(updatables).let { description ->
            description.metadataOverrides?.title?.let { Text(it) } ?: description.resolve(updatables).title?.let { Text(it) }
        }
    }
}
