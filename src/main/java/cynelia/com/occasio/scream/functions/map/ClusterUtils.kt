/*
 * Groups elements into clusters by proximity on the same level. Callers supply closures that
 * extract each element's point and level id. Points are first resolved, then a neighbour list is
 * built for every element by pairwise comparison. Elements are then visited from most to fewest
 * neighbours, and each still-unclaimed element seeds a cluster from its own unclaimed neighbours.
 */
package cynelia.com.occasio.scream.functions.map

import cynelia.com.occasio.scream.exceptions.functions.InputError
import io.attractions.positioning.model.coordinate.mappoint.MapPoint

object ClusterUtils {

    /**
     * The point is the mean of the member points. The level id is copied from the seed element,
     * which all members share.
     */
    class Cluster<V>(val elements: List<V>, val point: MapPoint, val levelId: String?)

    /**
     * An InputError thrown by either closure is not caught here and propagates out of
     * performClustering.
     */
    fun interface CheckedExceptionClosure<T, S> {
        @Throws(InputError::class)
        operator fun invoke(element: T): S
    }

    /**
     * Groups elements on the same level whose points lie closer than [minDistance] to each other.
     * Elements with the most neighbours claim theirs first; each cluster is placed at the mean of its points.
     */
    @Throws(InputError::class)
    fun<T> performClustering(elements: List<T>, minDistance: Double, mapPoint: CheckedExceptionClosure<T, MapPoint>, levelId: CheckedExceptionClosure<T, String?>): List<Cluster<T>> {
        class ElementWithMapPoint(val element: T, val point: MapPoint, val levelId: String?)

        class ElementWithNeighbours(val index: Int, val elementWithMapPoint: ElementWithMapPoint, val neighbours: List<Int>)

        // Both closures run once per element, in input order, before any distance is measured. A
        // throw aborts the whole clustering.
        val pointMap = elements.mapTo(ArrayList(elements.size)) { element ->
            val point = mapPoint(element)
            val levelIdKey = levelId(element)
            ElementWithMapPoint(element, point, levelIdKey)
        }
        // Every element is compared with every other, so the cost is quadratic in the element
        // count. Two null level ids compare equal here.
        val neighborhoodMap = pointMap.mapIndexedTo(ArrayList(pointMap.size)) { index, point: ElementWithMapPoint ->
            val neighbours = pointMap.mapIndexedNotNullTo(ArrayList()) { outerIndex, outerPoint: ElementWithMapPoint ->
              if (index != outerIndex && point.levelId == outerPoint.levelId) {
                  val distance = point.point.vectorTo(outerPoint.point).length
                  if (distance < minDistance) {
                      outerIndex
                  } else {
                      null
                  }
              } else {
                  null
              }
          }
            ElementWithNeighbours(index, point, neighbours)
        }
        // The sort is stable, so elements with equal neighbour counts keep their input order.
        val counter = neighborhoodMap.sortedByDescending { it.neighbours.size }
        val result = mutableListOf<Cluster<T>>()
        val doneIndexes = mutableSetOf<Int>()

        for (neighbour in counter) {
            // Set.add returns false for an index already absorbed into an earlier cluster, so that
            // element cannot seed a new one.
            if (doneIndexes.add(neighbour.index)) {
                val resultsAtIndices = neighbour.neighbours
                // Claimed neighbours are skipped, and neighbours of neighbours are not pulled in.
                // A cluster can therefore hold fewer members than the seed's neighbour count.
                val cluster = resultsAtIndices.mapNotNullTo(mutableListOf()) { index: Int -> if (doneIndexes.add(index)) pointMap[index] else null }
                val neighbours = cluster.size + 1
                val point = listOf(neighbour.elementWithMapPoint.point) + cluster.map { it.point }
                val mapPoint = point.reduce { left, right -> left + right }
                // For example, a seed at (0,0) with neighbours at (2,0) and (4,0) sums to (6,0);
                // dividing by 3 gives (2,0).
                val clusterMapPoint = MapPoint(mapPoint.x / neighbours, mapPoint.y / neighbours)
                val gatheredCluster = listOf(neighbour.elementWithMapPoint.element) + cluster.map { it.element }
                result += Cluster(gatheredCluster, clusterMapPoint, neighbour.elementWithMapPoint.levelId)
            }
        }

        // Each input element lands in exactly one cluster. Empty input yields an empty list.
        return result
    }

}
