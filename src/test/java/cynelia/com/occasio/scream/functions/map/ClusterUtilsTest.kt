/*
 * Groups map pins into clusters by distance and level through ClusterUtils.performClustering. It
 * takes the items, a distance, and two accessors that give each item's point and level. The tests
 * check which pins share a cluster, where the cluster sits and which pin leads it.
 */
package cynelia.com.occasio.scream.functions.map

import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import org.junit.Assert.assertEquals
import org.junit.Test

class ClusterUtilsTest {

    private data class Pin(val name: String, val point: MapPoint, val level: String?)

    /**
     * Passes each pin's point and level as the two accessors.
     */
    private fun cluster(pins: List<Pin>, distance: Double) =
        ClusterUtils.performClustering(pins, distance, { it.point }, { it.level })

    @Test
    fun nearPinsOnOneLevelFormOneClusterAtTheirMean() {
        val pins = listOf(
            Pin("a", MapPoint(0.0, 0.0), "L0"),
            Pin("b", MapPoint(2.0, 4.0), "L0"),
            Pin("upstairs", MapPoint(1.0, 1.0), "L1"),
        )
        // a and b are about 4.47 apart (the square root of 4 plus 16), which is inside 5, so they
        // join. The pin on L1 is nearer to both, but it is on another level and stays alone.
        val clusters = cluster(pins, 5.0)
        assertEquals(2, clusters.size)
        val ground = clusters.single { it.levelId == "L0" }
        assertEquals(setOf("a", "b"), ground.elements.map { it.name }.toSet())
        // The cluster's point is the mean of its members: (0+2)/2 and (0+4)/2.
        assertEquals(MapPoint(1.0, 2.0), ground.point)
    }

    @Test
    fun distanceCountsBothAxesAndDirection() {
        // Far apart along y only, and a pin far to the left: none of them are neighbours.
        val pins = listOf(
            Pin("origin", MapPoint(0.0, 0.0), null),
            Pin("north", MapPoint(0.0, 100.0), null),
            Pin("west", MapPoint(-100.0, 0.0), null),
        )
        // Each outer pin is 100 from the origin along one axis or the other, far over 10, so there
        // are three clusters.
        assertEquals(3, cluster(pins, 10.0).size)
    }

    @Test
    fun busiestPinSeedsAndEachPinIsClusteredOnce() {
        val pins = listOf(
            Pin("left", MapPoint(-3.0, 0.0), null),
            Pin("middle", MapPoint(0.0, 0.0), null),
            Pin("right", MapPoint(3.0, 0.0), null),
        )
        // middle is 3 from each side and has two neighbours. left and right are 6 apart and have
        // one neighbour each. So middle seeds the cluster and takes both, and neither is clustered
        // again.
        val clusters = cluster(pins, 4.0)
        assertEquals(1, clusters.size)
        assertEquals("middle", clusters[0].elements.first().name)
        assertEquals(3, clusters[0].elements.size)
    }
}
