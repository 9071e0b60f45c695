/*
 * Checks PathNetwork2 routing over a four-vertex square whose vertices are projected coordinates,
 * and Graph.parse on a small JSON network. Helper edges take their end points from the same
 * projected list, so vertex indices and coordinate indices agree. A route is read back as the
 * flattened segment points of its subpaths, in drawing order. The tests cover shortest paths,
 * one-way edges, avoided flags, several destinations, and a route that changes terrain. They also
 * cover projection round trips and distances in metres.
 */
package io.attractions.renvelor.model.routes

import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.renvelor.model.opengl.level.TerrainId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import projection.MapProjection

/**
 * Routing over a small square network, with the default projection:
 *
 *   A(0) --10-- B(1)
 *   |            |
 *   35          10
 *   |            |
 *   D(3) --10-- C(2)
 */
class MapRoutingTest {

    private val projection = MapProjection.MapProjectionDefaults
    private val coordinates = listOf(
        GeographicCoordinate(51.5010, -0.1250),
        GeographicCoordinate(51.5010, -0.1240),
        GeographicCoordinate(51.5000, -0.1240),
        GeographicCoordinate(51.5000, -0.1250),
    )
    /**
     * Projected once so that edges, vertices and expected points share identical MapPoint values.
     */
    private val points = coordinates.map { projection.toMapPoint(it) }

    /**
     * An edge is bidirectional exactly when its flags lack "one_way", as Graph.parse also does for
     * the parsed edge below.
     */
    private fun edge(from: Int, to: Int, length: Double, flags: Set<String> = emptySet()) =
        Edge(from, to, points[from], points[to], length, flags, !flags.contains("one_way"))

    /**
     * Every point becomes a vertex, so vertex i is coordinates[i].
     */
    private fun network(vararg edges: Edge) = PathNetwork2(Graph(points.map { Vertex(it) }, edges.toList()), projection)

    private fun RoutePath.vertexPoints() = subpaths.flatMap { it.segments }.map { it.point }

    @Test
    fun routeRunsFromOriginToDestinationAlongTheShortestEdges() {
        // A→B→C→D costs 10 + 10 + 10 = 30, less than the direct 35 edge, so the direct edge is not
        // used.
        val route = network(edge(0, 1, 10.0), edge(1, 2, 10.0), edge(2, 3, 10.0), edge(0, 3, 35.0))
            .findRouteBetweenCoordinates(coordinates[0], listOf(coordinates[3]))!!
        assertEquals(30.0, route.distance, 1e-9)
        // Drawn from A through B and C to D, in that order.
        val drawn = route.path.vertexPoints()
        assertEquals(points[0], route.path.subpaths.first().startingPosition)
        // B must be drawn before C, which rules out the reversed order.
        assertTrue(drawn.indexOf(points[1]) in 0 until drawn.indexOf(points[2]))
        assertEquals(points[3], drawn.last())
    }

    @Test
    fun oneWayEdgeIsNotFollowedBackwards() {
        // D → A may only be walked from D, so A to D must go round.
        val route = network(edge(3, 0, 5.0, setOf("one_way")), edge(0, 1, 10.0), edge(1, 2, 10.0), edge(2, 3, 10.0))
            .findRouteBetweenCoordinates(coordinates[0], listOf(coordinates[3]))!!
        assertEquals(30.0, route.distance, 1e-9)
        val back = network(edge(3, 0, 5.0, setOf("one_way")), edge(0, 1, 10.0), edge(1, 2, 10.0), edge(2, 3, 10.0))
            .findRouteBetweenCoordinates(coordinates[3], listOf(coordinates[0]))!!
        assertEquals(5.0, back.distance, 1e-9)
    }

    @Test
    fun avoidedFlagsCloseEdgesAndMayLeaveNoRoute() {
        val stairs = edge(0, 3, 5.0, setOf("stairs"))
        val options = PathNetwork2.RouteOptions(avoidFlags = setOf(Edge.Flag("stairs")))
        val net = network(stairs, edge(0, 1, 10.0), edge(1, 2, 10.0), edge(2, 3, 10.0))
        // With stairs avoided, the 5 m edge is closed and the route goes round for 30.
        assertEquals(30.0, net.findRouteBetweenCoordinates(coordinates[0], listOf(coordinates[3]), options)!!.distance, 1e-9)
        // The stairs edge is the only edge here, so avoiding it leaves no route and null is
        // returned.
        assertNull(network(stairs).findRouteBetweenCoordinates(coordinates[0], listOf(coordinates[3]), options))
    }

    @Test
    fun nearestOfSeveralDestinationsIsChosen() {
        val net = network(edge(0, 1, 10.0), edge(1, 2, 10.0), edge(2, 3, 10.0))
        // C is reached at 20 and D at 30, so the route ends at C.
        val route = net.findRouteBetweenCoordinates(coordinates[0], listOf(coordinates[3], coordinates[2]))!!
        assertEquals(20.0, route.distance, 1e-9)
        assertEquals(points[2], route.path.vertexPoints().last())
    }

    @Test
    fun destinationOnAnotherTerrainGetsItsOwnSubpath() {
        val upstairs = TerrainId.Auxiliary("level-1")
        // Vertex 1 belongs to both terrains and joins them; vertex 2 is only upstairs, and so is
        // the edge that reaches it.
        val vertices = listOf(Vertex(points[0]), Vertex(points[1], setOf(TerrainId.Default, upstairs)), Vertex(points[2], setOf(upstairs)))
        val graph = Graph(vertices, listOf(edge(0, 1, 10.0), edge(1, 2, 10.0).copy(terrainId = upstairs)))
        val route = PathNetwork2(graph, projection).findRoute(
            mapdestination.Destination(coordinates[0], TerrainId.Default),
            listOf(mapdestination.Destination(coordinates[2], upstairs)),
            PathNetwork2.RouteOptions()
        )!!
        assertEquals(listOf(TerrainId.Default, upstairs), route.path.subpaths.map { it.terrainId })
        // 10 on the default terrain plus 10 upstairs.
        assertEquals(20.0, route.distance, 1e-9)
    }

    @Test
    fun routesFileIsParsedAndBadVertexIndicesAreRejected() {
        // The edge names no terrain and carries "one_way".
        val json = """{"vertices":[{"point":[0.1,0.1]},{"point":[0.2,0.1],"layers":["null","l1"]}],
            "edges":[{"start_vertex":0,"end_vertex":1,"control_point_1":[0.1,0.1],"control_point_2":[0.2,0.1],"distance":12.5,"flags":["one_way"]}]}"""
        val graph = Graph.parse(JSONObject(json))
        assertEquals(12.5, graph.edges[0].length, 0.0)
        assertEquals(false, graph.edges[0].bidirectional)
        assertEquals(TerrainId.Default, graph.edges[0].terrainId)
        // Both vertices list edge 0, although the edge is one-way.
        assertEquals(listOf(listOf(0), listOf(0)), graph.adjacency)
        try {
            // End vertex 7 does not exist among two vertices, so parsing must throw
            // PathGraphException.
            Graph.parse(JSONObject(json.replace("\"end_vertex\":1", "\"end_vertex\":7")))
            // Only reached if parse accepted the bad index.
            throw AssertionError("expected PathGraphException")
        } catch (expected: PathGraphException) {
        }
    }

    @Test
    fun projectionRoundTripsAndDistancesAreInMetres() {
        val london = GeographicCoordinate(51.5, -0.12)
        val back = projection.toGeographicCoordinate(projection.toMapPoint(london))
        assertEquals(london.latitude, back.latitude, 1e-9)
        assertEquals(london.longitude, back.longitude, 1e-9)
        // One degree of latitude is about 111.2 km.
        assertEquals(111_195.0, GeographicCoordinate(0.0, 0.0).distanceTo(GeographicCoordinate(1.0, 0.0)), 5.0)
        // North is up: a more northern point has a smaller y.
        assertTrue(projection.toMapPoint(GeographicCoordinate(52.0, 0.0)).y < projection.toMapPoint(london).y)
        // The equator at the prime meridian maps to the point (0.5, 0.5).
        assertEquals(MapPoint(0.5, 0.5), projection.toMapPoint(GeographicCoordinate(0.0, 0.0)))
    }
}
