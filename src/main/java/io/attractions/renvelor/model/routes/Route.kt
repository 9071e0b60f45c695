package io.attractions.renvelor.model.routes

import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.renvelor.model.opengl.level.TerrainId

/** A found route: its drawn path and its length along the graph edges. */
data class Route(val path: RoutePath, val distance: Double)

/** The drawn geometry of a route, one subpath per terrain it crosses. */
data class RoutePath(val subpaths: List<Subpath>) {

    data class Subpath(val startingPosition: MapPoint, val segments: List<Segment>, val terrainId: TerrainId) {

        sealed class Segment {
            /** Where the segment ends. */
            abstract val point: MapPoint

            data class StraightSegment(override val point: MapPoint) : Segment()

            data class CurvedSegment(val startControl: MapPoint, val endControl: MapPoint, override val point: MapPoint) : Segment()
        }
    }
}

/** An endpoint of a route search together with the vertex it was snapped to. */
internal data class IndexedEndpoint(val index: Int, val endpoint: PathNetwork2.TerrainPoint)
