/*
 * Lets page script control the app-wide GlobalMediaPlayer through one bridge call, whose "action"
 * property picks replacing the playlist, pausing or playing.
 */
package cynelia.com.occasio.javascript.action_bridges.global_player

import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalMediaPlayer

class GlobalPlayer : JavaScriptBridge() {

    companion object {
        const val TYPE = "global_player"
    }

    override fun execute(input: JavaScriptValue) : JavaScriptValue? {
        // A missing or non-string action throws before any player call, and so does any action
        // other than the three below.
        when (input.getProperty("action")?.asString() ?: throw IllegalArgumentException("No action provided")) {
            "set_playlist" -> {
                // An absent playlist array clears the playlist with an empty list; a single item
                // that does not convert to PlaybackDataType aborts the whole call before
                // setPlaylist runs.
                GlobalMediaPlayer.setPlaylist(JavaScriptUtils
                    .getArray(input, "playlist")
                    ?.map {
                        PlaybackDataType.CREATOR.withJavaScriptValue(it) as PlaybackDataType? ?: throw IllegalArgumentException("Invalid playlist item: $it")
                    }
                    ?: emptyList())
            }

            "pause" -> {
                GlobalMediaPlayer.pause()
            }

            "play" -> {
                GlobalMediaPlayer.play()
            }

            else -> throw IllegalArgumentException("Invalid action: ${input.getProperty("action")}")
        }

        return null
    }
}
