package io.attractions.positioning.model.coordinate

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A fixed point on the earth, in degrees.
 */
data class GeographicCoordinate(val latitude: Double, val longitude: Double) : GeographicCoordinateProvider {

    /**
     * Great-circle (haversine) distance to [other] in metres.
     */
    fun distanceTo(other: GeographicCoordinate): Double {
        val lat1 = Math.toRadians(latitude)
        val lat2 = Math.toRadians(other.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(other.longitude - longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * EARTH_RADIUS * asin(min(1.0, sqrt(h)))
    }

    companion object {
        /** Mean earth radius in metres. */
        const val EARTH_RADIUS = 6371008.8
    }
}
