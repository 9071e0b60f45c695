package maplayer

import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.renvelor.model.map.Building
import io.attractions.renvelor.model.map.Level

/**
 * The layer that lays annotation views over the map.
 */
interface AnnotationLayer {
    /**
     * An annotation the layer places: where it stands and on which level of the given buildings.
     */
    interface MapAnnotationHost {
        fun getGeographicCoordinate(): GeographicCoordinate

        fun getLevel(buildings: Set<Building>): Level?
    }
}
