/*
 * Pairs a geographic coordinate with whether it is currently animating.
 */
package mapdestination

import io.attractions.positioning.model.coordinate.GeographicCoordinate

data class AnimatingGeographicCoordinate(
    val geographicCoordinate: GeographicCoordinate,
    val isAnimating: Boolean,
)
