/*
 * Holds a timestamped latitude and longitude with optional accuracy. distanceTo ignores time and
 * accuracy and uses GeographicCoordinate for the distance.
 */
package cynelia.com.occasio.utils

import io.attractions.positioning.model.coordinate.GeographicCoordinate

data class Location internal constructor(val time: Long, val latitude: Double, val longitude: Double,
                                         val accuracy: Double?) {

    fun distanceTo(locationB: Location): Double {
        return GeographicCoordinate(latitude, longitude).distanceTo(GeographicCoordinate(locationB.latitude, locationB.longitude))
    }
}
