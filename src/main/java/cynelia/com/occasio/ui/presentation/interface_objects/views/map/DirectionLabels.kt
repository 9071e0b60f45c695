/*
 * Holds a distance string and a time string; getString returns the distance when passed true and
 * the time otherwise.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

class DirectionLabels(private val distance: String, private val time: String) {
    fun getString(showDistance: Boolean): String {
        return if (showDistance)
            this.distance
        else
            this.time
    }
}
