package io.attractions.renvelor.model.routes

import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.renvelor.model.opengl.level.TerrainId

/**
 * A path between two vertices, drawn as a cubic curve through the control points [startPoint]
 * and [endPoint]. A one-way edge can only be followed from [startIndex] to [endIndex].
 */
data class Edge(
    val startIndex: Int,
    val endIndex: Int,
    val startPoint: MapPoint,
    val endPoint: MapPoint,
    val length: Double,
    val flags: Set<Flag>,
    val bidirectional: Boolean,
    val terrainId: TerrainId = TerrainId.Default,
) {
    /** Built from the flag names of a graph file; a null set means no flags. */
    constructor(
        startVertex: Int,
        endVertex: Int,
        controlPoint1: MapPoint,
        controlPoint2: MapPoint,
        distance: Double,
        flags: Set<String>?,
        bidirectional: Boolean,
    ) : this(startVertex, endVertex, controlPoint1, controlPoint2, distance, flags.orEmpty().map(::Flag).toSet(), bidirectional)

    val from: Int get() = startIndex
    val to: Int get() = endIndex

    /** A named property of an edge (for example "one_way"), which routes can avoid. */
    data class Flag(val name: String)
}
