/*
 * Finds routes over a path graph from one geographic origin to one or more destinations. findRoute
 * projects every endpoint to map points and snaps each to a graph vertex. It then runs a
 * ShortestPathSearch rooted at the start vertex, or reuses one from a small LRU cache, and turns
 * the returned edges into curved segments grouped into subpaths by terrain. Spurs then join the
 * real origin and destination to the graph path: they extend the first or last subpath when its
 * terrain matches, or become separate subpaths when it does not. The Route carries the drawn path
 * plus the summed length of the graph edges it used.
 */
package io.attractions.renvelor.model.routes

import androidx.collection.LruCache
import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.renvelor.model.routes.PathNetwork2.RouteOptions.SpurStrategy
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import mapdestination.Destination
import projection.MapProjection

/**
 * A network of paths used for routing: a navigation graph composed of vertices and edges,
 * with geometry in a [MapProjection].
 */
class PathNetwork2(
    private val pathGraph: Graph,
    private val projection: MapProjection,
) {

    /**
     * Part of the tree cache key, so two data-class-equal options share one cached search tree.
     */
    data class RouteOptions(
        val avoidFlags: Set<Edge.Flag> = emptySet(),
        val attachEndpointsToAllowedPathsOnly: Boolean = false,
        val originSpurStrategy: SpurStrategy = SpurStrategy.CURVED,
        val destinationSpurStrategy: SpurStrategy = SpurStrategy.CURVED
    ) {
        /**
         * An edge passes only when none of its flags is in avoidFlags, so an empty set allows
         * every edge.
         */
        fun isEdgeAllowed(edge: Edge): Boolean = avoidFlags.intersect(edge.flags).isEmpty()

        /**
         * Only extendSubpathStart and extendSubpathEnd read these. Spurs built by spurFromNode and
         * spurFromPoint at terrain changes ignore them.
         */
        enum class SpurStrategy {
            CURVED,
            STRAIGHT,
            NONE
        }
    }

    /**
     * startingPosition is a var because extendSubpathStart moves it to the origin after prepending
     * a spur. Each segment ends at its own point.
     */
    private data class MutableSubpath(
        var startingPosition: MapPoint,
        val segments: MutableList<RoutePath.Subpath.Segment>,
        val terrainId: TerrainId
    )


    /**
     * The fields are private because the class exists only for its data-class equals and hashCode.
     */
    private data class ShortestPathTreeKey(
        private val startingVertex: Int,
        private val routeOptions: RouteOptions
    )

    /**
     * Keeps up to 4 search trees, so repeated routing from the same vertex with equal options
     * skips the search.
     */
    private val treeCache = LruCache<ShortestPathTreeKey, ShortestPathSearch>(4)

    /** An endpoint projected onto the map, together with its terrain id */
    class TerrainPoint(val mapPoint: MapPoint, val terrainId: TerrainId)

    /**
     * Direction in radians from this to other, in the atan2 range; for example, (0,0) to (0,1)
     * gives π/2.
     */
    private fun MapPoint.bearing(other: MapPoint): Double =
        kotlin.math.atan2(other.y - this.y, other.x - this.x)

    /**
     * Result is in [0, π]. For example, this=(1,0), me=(0,0), you=(0,1) gives a zero dot product
     * and so π/2.
     */
    private fun MapPoint.angleBetween(me: MapPoint, you: MapPoint): Double {
        // angle at me between this point and you
        val vm = this.vectorTo(me)
        val vy = you.vectorTo(me)
        // cos θ = A * B / (|A| |B|)
        return kotlin.math.acos((vm.dot(vy)) / (vm.length * vy.length))
    }

    /**
     * For example, (0,0).offsetPolar(2, π/2) is about (0,2).
     */
    private fun MapPoint.offsetPolar(distance: Double, angle: Double): MapPoint =
        MapPoint(this.x + kotlin.math.cos(angle) * distance, this.y + distance * kotlin.math.sin(angle))

    /**
     * Builds a subpath that starts at vertex vi and ends at p. Among same-terrain edges that can
     * leave vi, it takes the control point on the vertex side whose direction is closest to p, so
     * the curve sets off that way. With no such edge it falls back to a straight segment.
     */
    private fun spurFromNode(p: MapPoint, terrainId: TerrainId, vi: Int): MutableSubpath {
        val vertex = pathGraph.vertices[vi]
        val ep = pathGraph.adjacency[vi]
            .mapNotNull {
                val edge = pathGraph.edges[it]
                // An edge leaves vi from its start, or, if bidirectional, from its end; in that
                // case its endPoint is the control next to vi.
                if (edge.terrainId != terrainId) null else if (edge.startIndex == vi) edge.startPoint else if (edge.bidirectional) edge.endPoint else null
            }
            .minByOrNull { p.angleBetween(vertex.coordinate, it) }
        val segments = mutableListOf<RoutePath.Subpath.Segment>(
            if (ep != null) RoutePath.Subpath.Segment.CurvedSegment(
                ep,
                p,
                p
            ) else RoutePath.Subpath.Segment.StraightSegment(p)
        )
        return MutableSubpath(vertex.coordinate, segments, terrainId)
    }

    /**
     * Mirror of spurFromNode: a subpath from p ending at vertex vi. The end control is taken from
     * a same-terrain edge that can arrive at vi, chosen as the one closest in direction to p.
     */
    private fun spurFromPoint(p: MapPoint, terrainId: TerrainId, vi: Int): MutableSubpath {
        val vertex = pathGraph.vertices[vi]
        val ep = pathGraph.adjacency[vi]
            .mapNotNull {
                val edge = pathGraph.edges[it]
                if (edge.terrainId != terrainId) null else if (edge.endIndex == vi) edge.endPoint else if (edge.bidirectional) edge.startPoint else null
            }
            .minByOrNull { p.angleBetween(vertex.coordinate, it) }
        val segments = mutableListOf<RoutePath.Subpath.Segment>(
            if (ep != null) RoutePath.Subpath.Segment.CurvedSegment(
                p,
                ep,
                vertex.coordinate
            ) else RoutePath.Subpath.Segment.StraightSegment(vertex.coordinate)
        )
        return MutableSubpath(p, segments, terrainId)
    }

    /**
     * Extends [subpath] with a spur towards [destination].
     * If the last segment would make the path turn back, it is dropped and the spur starts
     * at the point before it. A curved spur leaves in the direction the path was heading.
     */
    private fun extendSubpathEnd(
        subpath: MutableSubpath,
        destination: MapPoint,
        opts: RouteOptions
    ) {
        // With NONE the subpath is returned untouched before any segment is inspected.
        when (opts.destinationSpurStrategy) {
            SpurStrategy.NONE -> return
            else -> {}
        }

        val last = subpath.segments.lastOrNull()
        val lastLine: MapPoint
        val lastAngle: Double?

        if (last != null) {
            // previous is where the last segment begins.
            val previous = if (subpath.segments.size >= 2) subpath.segments[subpath.segments.size - 2].point else subpath.startingPosition
            val angle = destination.angleBetween(last.point, previous)
            // An angle under 90° at the last point means the destination lies back toward
            // previous. For example, previous (0,0), last (2,0) and destination (1,1) give 45°, so
            // the last segment is removed.
            if (angle < (kotlin.math.PI / 2).toFloat()) {
                subpath.segments.removeAt(subpath.segments.lastIndex)
                // After removing the segment, the heading is the direction it started out in from
                // previous.
                lastAngle = when (last) {
                    is RoutePath.Subpath.Segment.StraightSegment -> previous.bearing(last.point)
                    is RoutePath.Subpath.Segment.CurvedSegment -> previous.bearing(last.startControl)
                }
                lastLine = previous
            } else {
                // When the segment is kept, the heading is its arrival direction; for a curve that
                // is from endControl to point.
                lastAngle = when (last) {
                    is RoutePath.Subpath.Segment.StraightSegment -> previous.bearing(last.point)
                    is RoutePath.Subpath.Segment.CurvedSegment -> last.endControl.bearing(last.point)
                }
                lastLine = last.point
            }
        } else {
            // With no segments there is no heading, so a curved spur gets no directional start
            // control.
            lastLine = subpath.startingPosition
            lastAngle = null
        }

        val seg = when (opts.destinationSpurStrategy) {
            // startControl is pushed ahead along the heading by the distance to the destination.
            // For example, lastLine (0,0), heading 0 and destination (3,4) give a startControl of
            // (5,0).
            SpurStrategy.CURVED -> RoutePath.Subpath.Segment.CurvedSegment(
                /*startControl=*/ if (lastAngle != null) lastLine.offsetPolar(lastLine.distanceTo(destination), lastAngle) else lastLine,
                /*endControl=*/destination,
                /*point=*/destination
            )

            SpurStrategy.STRAIGHT -> RoutePath.Subpath.Segment.StraightSegment(destination)
            SpurStrategy.NONE -> return
        }

        subpath.segments += seg
    }

    /**
     * Prepends a spur before [subpath] from [origin].
     * If the first segment would make the path turn back, it is dropped and the spur leads
     * to its end point. A curved spur arrives in the direction the path continues.
     */
    private fun extendSubpathStart(
        subpath: MutableSubpath,
        origin: MapPoint,
        opts: RouteOptions
    ) {
        when (opts.originSpurStrategy) {
            SpurStrategy.NONE -> return
            else -> {}
        }
        val first = subpath.segments.firstOrNull()
        val firstLine: MapPoint
        val firstAngle: Double?

        if (first != null) {
            // An angle under 90° at the start means the origin lies ahead along the first segment,
            // so the spur skips that segment and goes straight to its end point.
            val angle = origin.angleBetween(subpath.startingPosition, first.point)
            if (angle < (kotlin.math.PI / 2).toFloat()) {
                subpath.segments.removeAt(0)
                firstLine = first.point
                // The heading is the first segment's arrival direction at the point the spur will
                // now join.
                firstAngle = when (first) {
                    is RoutePath.Subpath.Segment.StraightSegment -> subpath.startingPosition.bearing(first.point)
                    is RoutePath.Subpath.Segment.CurvedSegment -> first.endControl.bearing(first.point)
                }
            } else {
                firstLine = subpath.startingPosition
                // When the segment is kept, the heading is its departure direction from the start.
                firstAngle = when (first) {
                    is RoutePath.Subpath.Segment.StraightSegment -> subpath.startingPosition.bearing(first.point)
                    is RoutePath.Subpath.Segment.CurvedSegment -> subpath.startingPosition.bearing(first.startControl)
                }
            }
        } else {
            // no segments
            firstLine = subpath.startingPosition
            firstAngle = null
        }

        val seg = when (opts.originSpurStrategy) {
            SpurStrategy.CURVED -> RoutePath.Subpath.Segment.CurvedSegment(
                /* startControl = */ origin,
                /* endControl   = */ if (firstAngle != null) firstLine.offsetPolar(
                    origin.distanceTo(firstLine),
                    firstAngle - kotlin.math.PI
                ) else firstLine,
                /* point        = */ firstLine
            )

            SpurStrategy.STRAIGHT -> RoutePath.Subpath.Segment.StraightSegment(firstLine)
            SpurStrategy.NONE -> return
        }
        // The spur must be inserted first and the start then moved to the origin, because each
        // subpath begins at startingPosition.
        subpath.segments.add(0, seg)
        subpath.startingPosition = origin
    }

    /**
     * Returns null if the origin or any destination cannot be snapped to a vertex, if no path
     * exists, or if no endpoint is found for the vertex where the path ends.
     */
    fun findRoute(
        from: Destination,
        to: Collection<Destination>,
        options: RouteOptions
    ): Route? {
        val startPoint = projection.toMapPoint(from.coordinate)
        val terminalPoints = to.map {
            TerrainPoint(
                projection.toMapPoint(it.coordinate),
                it.terrainId
            )
        }
        val startVertexIndex =
            pathGraph.findVertexIndex(startPoint, from.terrainId, options, Graph.Endpoint.ORIGIN)
                ?: return null
        val endpointsByVertex = terminalPoints
            .map {
                // The return inside this inline map exits findRoute, so one destination that
                // cannot be snapped discards the whole route.
                IndexedEndpoint(
                    pathGraph.findVertexIndex(
                        it.mapPoint,
                        it.terrainId,
                        options,
                        Graph.Endpoint.DESTINATION
                    ) ?: return null,
                    it
                )
            }
            .groupBy { it.index }
            .mapValues {
                // keep the endpoint closest to its vertex
                it.value.reduce { best, endpoint ->
                    if (pathGraph.vertices[best.index].coordinate.distanceTo(best.endpoint.mapPoint) <
                        pathGraph.vertices[endpoint.index].coordinate.distanceTo(endpoint.endpoint.mapPoint)
                    ) best else endpoint
                }
            }
        // An empty destination collection yields null here.
        val endVertexIndices = endpointsByVertex.keys
            .takeIf { it.isNotEmpty() }
            ?: return null

        val treeCacheKey = ShortestPathTreeKey(startVertexIndex, options)
        var tree = treeCache.get(treeCacheKey)
        if (tree == null) {
            tree = ShortestPathSearch(pathGraph, startVertexIndex, options)
            treeCache.put(treeCacheKey, tree)
        }
        // Each path segment names an edge and the vertex that step arrives at; their order runs
        // from the start vertex outward.
        val path = tree.findPath(endVertexIndices)
            ?: return null
        // Tracks where the next subpath would begin if the terrain changes.
        var lastVertex = pathGraph.vertices[startVertexIndex].coordinate
        var subpaths = mutableListOf<MutableSubpath>()
        // segment.vertex is the vertex this step arrives at. The edge's control points are swapped
        // when it is walked from its end back to its start, so the first control point always sits
        // on the departure side.
        path.segments.forEach { segment ->
            val edge = pathGraph.edges[segment.edge]
            val (a, b) = if (edge.endIndex == segment.vertex) {
                edge.startPoint to edge.endPoint
            } else {
                edge.endPoint to edge.startPoint
            }
            val newVertex = pathGraph.vertices[segment.vertex].coordinate
            val currentSegment =
                RoutePath.Subpath.Segment.CurvedSegment(a, b, newVertex)
            val lastSubpath = subpaths.lastOrNull()
            // A new subpath starts whenever the terrain changes. For example, edges on terrains A,
            // A, B produce subpaths of 2 and 1 segments.
            if (lastSubpath == null || lastSubpath.terrainId != edge.terrainId) {
                subpaths.add(MutableSubpath(
                    lastVertex, mutableListOf<RoutePath.Subpath.Segment>(
                        currentSegment
                    ), edge.terrainId
                ))
            } else {
                subpaths[subpaths.lastIndex].segments += currentSegment
            }
            lastVertex = newVertex
        }

        // now stitch the ends to the ends of the actual points
        if (subpaths.isEmpty()) {
            // An empty path means the start vertex is itself one of the end vertices, so its
            // endpoint is looked up there.
            val endVertex =
                endpointsByVertex[startVertexIndex]
                    ?: return null
            val to = endVertex.endpoint.mapPoint
            val endTerrainId = endVertex.endpoint.terrainId
            // On the same terrain, the route is one straight segment from the origin to the
            // destination that never touches the vertex. On different terrains, two spurs meet at
            // the shared vertex.
            if (from.terrainId == endTerrainId) {
                subpaths = mutableListOf(
                    MutableSubpath(
                        startPoint,
                        mutableListOf<RoutePath.Subpath.Segment>(
                            RoutePath.Subpath.Segment.StraightSegment(to)
                        ),
                        from.terrainId
                    )
                )
            } else {
                subpaths = mutableListOf(
                    spurFromPoint(startPoint, from.terrainId, startVertexIndex),
                    spurFromNode(to, endTerrainId, startVertexIndex)
                )
            }
        } else {
            // add start spur
            if (subpaths[0].terrainId != from.terrainId) {
                // The origin's terrain differs from the first edge's terrain, so a separate spur
                // into the start vertex is added instead of bending the existing subpath.
                subpaths.add(
                    0,
                    spurFromPoint(startPoint, from.terrainId, startVertexIndex)
                )
            } else {
                val subpath = subpaths[0]
                extendSubpathStart(subpath, startPoint, options)
            }
            // add end spur
            val endIndex = path.segments.last().vertex
            // The endpoint is looked up by the vertex the path actually reached, which is among
            // the grouped keys.
            val endVertex = endpointsByVertex[endIndex] ?: return null
            val to = endVertex.endpoint.mapPoint
            val endTerrainId = endVertex.endpoint.terrainId
            // The end mirrors the start: a separate spur subpath on a terrain change, otherwise
            // the last subpath is extended.
            if (subpaths.last().terrainId != endTerrainId) {
                subpaths.add(spurFromNode(to, endTerrainId, endIndex))
            } else {
                val subpath = subpaths[subpaths.lastIndex]
                extendSubpathEnd(subpath, to, options)
            }
        }

        // Copies the segments, so the Route does not share lists with the mutable subpaths.
        val routePath = RoutePath(subpaths.map {
            RoutePath.Subpath(it.startingPosition, it.segments.toList(), it.terrainId)
        })
        // Only graph edges are summed. Spurs are excluded, so the same-vertex case reports 0.
        val routeLength =
            path.segments.fold(0.0) { acc, e ->
                acc + pathGraph.edges[e.edge].length
            }
        return Route(routePath, routeLength)
    }

    fun findRouteBetweenCoordinates(
        from: GeographicCoordinate,
        to: Collection<GeographicCoordinate>,
        options: RouteOptions = RouteOptions(),
    ) =
        findRoute(Destination(from), to.map { Destination(it) }, options)

    /**
     * Equality covers only the graph and projection, so cached search trees never affect it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PathNetwork2) return false

        if (pathGraph != other.pathGraph) return false
        if (projection != other.projection) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pathGraph.hashCode()
        result = 31 * result + projection.hashCode()
        return result
    }

    override fun toString(): String {
        return "PathNetwork(pathGraph=$pathGraph, projection=$projection)"
    }

}
