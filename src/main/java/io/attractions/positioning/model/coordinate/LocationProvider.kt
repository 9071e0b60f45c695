package io.attractions.positioning.model.coordinate

/**
 * A position shown on the map: a [FixedLocation] or a live [Coordinate].
 */
sealed interface LocationProvider

/**
 * A live location, identified by [id]; its current position is the entry for it in the
 * animating locations the map keeps.
 */
data class Coordinate(val id: String) : LocationProvider, GeographicCoordinateProvider

/**
 * A location that does not move: where it is, which way it faces and on which level.
 */
data class FixedLocation(
    val coordinate: GeographicCoordinate,
    val directionDegrees: Double = 0.0,
    val level: LevelId? = null,
) : LocationProvider
