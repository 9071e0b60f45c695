/*
 * Same resolution as the coordinate extensions, but for location providers, with FixedLocation as
 * the fixed case.
 */
package mapdestination

import io.attractions.positioning.model.coordinate.Coordinate
import io.attractions.positioning.model.coordinate.FixedLocation
import io.attractions.positioning.model.coordinate.LocationProvider

fun LocationProvider.asLocation(): Coordinate? = when (this) {
    is FixedLocation -> null
    is Coordinate -> this
}

/**
 * For a Coordinate, returns the queued entry unchanged, or null when it isn't queued.
 */
fun LocationProvider.toAnimatingLocation(locationsQueue: Map<LocationProvider, AnimatingLocation>): AnimatingLocation? = when (this) {
    is FixedLocation -> AnimatingLocation(location = this, isAnimating = false)
    is Coordinate -> locationsQueue[this]
}
