package io.attractions.renvelor.model.routes

/**
 * A standard Dijkstra's algorithm implementation
 * for finding the shortest path between an origin point and a set of alternative destinations.
 */
internal class ShortestPathSearch(
        private val graph: Graph,
        origin: Int,
        private val options: PathNetwork2.RouteOptions
) {

    /**
     * One node per vertex, indexed by vertex id. The nodes keep their distances and settled flags
     * between findPath calls, so a later call continues the same search from the same origin.
     */
    private val nodes = graph.vertices.indices.map { SearchNode(it) }

    private var unsettledCount = graph.vertices.size

    init {
        nodes[origin].distance = 0.0
    }

    /**
     * Find the shortest path to any one of the destination points, or null if they are all unreachable.
     */
    fun findPath(destinationVertices: Collection<Int>): Path? {
        // We will terminate early once we check a settled destination node, which is supposedly
        // the destination with the shortest path. But because this is checked before settling,
        // which may update distances on other destinations, we will just choose the one with the smallest current distance.
        destinationVertices.minByOrNull {
            // If the destination collection is empty, minByOrNull yields null and findPath returns
            // null.
            if (nodes[it].settled) nodes[it].distance else Double.POSITIVE_INFINITY
        }?.let {
            if (nodes[it].settled) {
                return nodes[it].buildPath(this)
            }
        } ?: return null

        while (unsettledCount > 0) {
            // This scans every node for the smallest unsettled distance, so each step costs time
            // in proportion to the vertex count.
            val current = nodes.filter { !it.settled }.minByOrNull { it.distance } ?: return null
            if (current.distance == Double.POSITIVE_INFINITY) {
                // No more vertices reachable
                return null
            }

            val currentVertexId = current.vertexId

            current.settled = true

            unsettledCount--

            for (edgeId in graph.adjacency[currentVertexId]) {
                val edge = graph.edges[edgeId]

                if (!options.isEdgeAllowed(edge)) continue

                // A one-way edge can only be followed from its from end. A bidirectional edge can
                // also be followed from its to end.
                val neighbor = when {
                    edge.from == currentVertexId -> edge.to
                    edge.to == currentVertexId && edge.bidirectional -> edge.from
                    else -> null
                }?.let { nodes[it] } ?: continue

                if (neighbor.settled) continue

                val newDistance = current.distance + edge.length

                // The comparison is strict, so on equal distances the first predecessor found is
                // kept.
                if (newDistance < neighbor.distance) {
                    neighbor.distance = newDistance
                    neighbor.predecessor = currentVertexId
                    neighbor.predecessorEdge = edgeId
                    neighbor.hops = current.hops + 1
                }
            }

            // Check if we just settled a destination node
            if (destinationVertices.contains(currentVertexId)) {
                // Neighbours are updated before this return, so the stored search state stays
                // consistent for the next call.
                return nodes[currentVertexId].buildPath(this)
            }
        }

        return null
    }

    inner class SearchNode(
            val vertexId: Int
    ) {
        var distance = Double.POSITIVE_INFINITY
        var hops = 0
        var settled = false
        var predecessor: Int? = null
        var predecessorEdge: Int? = null

        /**
         * Follow back pointers in [tree] to construct the shortest path.
         */
        fun buildPath(tree: ShortestPathSearch): Path {
            val segments = mutableListOf<Path.Segment>()
            // Segments are collected walking back from this vertex and then reversed, so segments
            // runs from the origin to the destination. Each segment pairs a vertex with the edge
            // used to reach it. The origin has no predecessorEdge, so a path to the origin itself
            // is empty.
            var node: SearchNode? = tree.nodes[vertexId]
            while (node != null) {
                node.predecessorEdge?.let {
                    segments.add(Path.Segment(node!!.vertexId, it))
                }
                node = node.predecessor?.let { tree.nodes[it] }
            }
            return Path(segments.reversed())
        }
    }

    class Path(
            val segments: List<Segment>
    ) {
        class Segment(
                val vertex: Int,
                val edge: Int
        )
    }
}
