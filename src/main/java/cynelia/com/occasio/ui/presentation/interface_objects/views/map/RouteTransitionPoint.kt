package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import io.attractions.positioning.model.coordinate.GeographicCoordinate

/**
 * A point where the route shown on the map changes level, with the ids of the levels it leaves and
 * enters (null for the ground outside the buildings).
 */
data class RouteTransitionPoint(
    val coordinate: GeographicCoordinate,
    val fromLevelId: String?,
    val toLevelId: String?
)
