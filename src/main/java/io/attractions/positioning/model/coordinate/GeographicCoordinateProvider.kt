package io.attractions.positioning.model.coordinate

/**
 * Either a fixed [GeographicCoordinate] or a live [Coordinate] whose position is looked up while
 * the map animates.
 */
sealed interface GeographicCoordinateProvider
