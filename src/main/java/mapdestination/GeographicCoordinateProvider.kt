/*
 * Resolves coordinate providers: a fixed GeographicCoordinate is used directly, while a Coordinate
 * provider is looked up among the queued animating locations.
 */
package mapdestination

import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.GeographicCoordinateProvider
import io.attractions.positioning.model.coordinate.Coordinate
import io.attractions.positioning.model.coordinate.LocationProvider

/**
 * Returns the provider as a Coordinate, or null for a fixed GeographicCoordinate.
 */
fun GeographicCoordinateProvider.asLocation(): Coordinate? = when (this) {
    is GeographicCoordinate -> null
    is Coordinate -> this
}

/**
 * A Coordinate missing from the queue yields null, and a fixed coordinate is never animating.
 */
fun GeographicCoordinateProvider.toAnimatingCoordinate(locationsQueue: Map<LocationProvider, AnimatingLocation>): AnimatingGeographicCoordinate? = when (this) {
    is GeographicCoordinate -> AnimatingGeographicCoordinate(geographicCoordinate = this, isAnimating = false)
    is Coordinate -> locationsQueue[this]?.let { AnimatingGeographicCoordinate(geographicCoordinate = it.location.coordinate, isAnimating = it.isAnimating) }
}
