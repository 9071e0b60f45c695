package io.attractions.renvelor.model.routes

import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.renvelor.model.opengl.level.TerrainId
import org.json.JSONException
import org.json.JSONObject

/**
 * A navigation graph: vertices, and the edges between them by vertex index.
 */
data class Graph(val vertices: List<Vertex>, val edges: List<Edge>) {

    enum class Endpoint { ORIGIN, DESTINATION }

    /** For each vertex, the indices of the edges that touch it, in edge order. */
    val adjacency: List<List<Int>> = vertices.indices.map { mutableListOf<Int>() }.also { lists ->
        edges.forEachIndexed { index, edge ->
            lists[edge.startIndex].add(index)
            if (edge.endIndex != edge.startIndex) lists[edge.endIndex].add(index)
        }
    }

    /**
     * The vertex on [terrainId] nearest to [point], or null if that terrain has none. With
     * [PathNetwork2.RouteOptions.attachEndpointsToAllowedPathsOnly], only vertices where an allowed
     * edge can be left (origin) or arrived at (destination) qualify.
     */
    fun findVertexIndex(point: MapPoint, terrainId: TerrainId, options: PathNetwork2.RouteOptions, endpoint: Endpoint): Int? =
        vertices.indices
            .filter { terrainId in vertices[it].terrainIds }
            .filter { !options.attachEndpointsToAllowedPathsOnly || hasAllowedEdge(it, options, endpoint) }
            .minByOrNull { vertices[it].coordinate.distanceTo(point) }

    private fun hasAllowedEdge(vertexIndex: Int, options: PathNetwork2.RouteOptions, endpoint: Endpoint): Boolean =
        adjacency[vertexIndex].any {
            val edge = edges[it]
            options.isEdgeAllowed(edge) && (edge.bidirectional || when (endpoint) {
                Endpoint.ORIGIN -> edge.startIndex == vertexIndex
                Endpoint.DESTINATION -> edge.endIndex == vertexIndex
            })
        }

    companion object {
        /**
         * Reads a routes file: `vertices` (see [Vertex.fromJson]) and `edges`, each with
         * `start_vertex`, `end_vertex`, `control_point_1` and `control_point_2` as `[x, y]` map
         * points, `distance` and optional `flags`; an edge without the flag "one_way" runs both
         * ways. An edge lies on the terrain its two vertices share, or else on its start vertex's.
         */
        @Throws(PathGraphException::class, JSONException::class)
        fun parse(json: JSONObject): Graph {
            val vertexArray = json.getJSONArray("vertices")
            val vertices = (0 until vertexArray.length()).map { Vertex.fromJson(vertexArray.getJSONObject(it)) }
            val edgeArray = json.getJSONArray("edges")
            val edges = (0 until edgeArray.length()).map { index ->
                val edgeJson = edgeArray.getJSONObject(index)
                val start = edgeJson.getInt("start_vertex")
                val end = edgeJson.getInt("end_vertex")
                if (start !in vertices.indices || end !in vertices.indices) {
                    throw PathGraphException("Edge $index refers to a vertex that does not exist.")
                }
                val flags = edgeJson.optJSONArray("flags")?.let { array -> (0 until array.length()).map { array.getString(it) }.toSet() }.orEmpty()
                val startTerrains = vertices[start].terrainIds
                Edge(
                    start,
                    end,
                    MapPoint.FACTORY.fromJsonArray(edgeJson.getJSONArray("control_point_1")),
                    MapPoint.FACTORY.fromJsonArray(edgeJson.getJSONArray("control_point_2")),
                    edgeJson.getDouble("distance"),
                    flags.map { Edge.Flag(it) }.toSet(),
                    !flags.contains("one_way"),
                    startTerrains.firstOrNull { it in vertices[end].terrainIds } ?: startTerrains.firstOrNull() ?: TerrainId.Default
                )
            }
            return Graph(vertices, edges)
        }
    }
}
