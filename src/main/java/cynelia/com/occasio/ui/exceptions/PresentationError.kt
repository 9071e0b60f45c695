package cynelia.com.occasio.ui.exceptions

import org.json.JSONException

/**
 * Failures while reading interface-object JSON. They are JSONExceptions, so the storyboard and
 * interface parsers handle them with their other parse errors.
 */
sealed class PresentationError(message: String) : JSONException(message) {

    class InvalidJSON(message: String) : PresentationError(message)
}
