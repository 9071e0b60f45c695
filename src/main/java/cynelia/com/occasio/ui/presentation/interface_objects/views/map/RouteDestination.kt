package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import io.attractions.positioning.model.coordinate.GeographicCoordinate

/**
 * Where the route shown on the map ends: the point reached and the id of its level, null when the
 * destination has no level.
 */
data class RouteDestination(val coordinate: GeographicCoordinate, val levelId: String?)
