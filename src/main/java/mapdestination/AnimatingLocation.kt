/*
 * Pairs a fixed location with whether it is currently animating.
 */
package mapdestination

import io.attractions.positioning.model.coordinate.FixedLocation

data class AnimatingLocation(
    val location: FixedLocation,
    val isAnimating: Boolean,
)
