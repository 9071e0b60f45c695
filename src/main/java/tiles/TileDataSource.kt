package tiles

import io.attractions.positioning.model.coordinate.LocationProvider
import io.attractions.renvelor.context.MapContext
import livedata.LiveData
import livedata.MutableLiveData
import mapdestination.AnimatingLocation

/**
 * The positions of the moving locations the map follows ([locationIds]), as they are reported
 * through [report]; told when one changes.
 */
class TileDataSource(
    private val mapContextLiveData: LiveData<MapContext.Companion.BoundedMapContext?>,
    private val locationIds: LiveData<Set<LocationProvider>>,
) {
    private val positions = MutableLiveData<Map<LocationProvider, AnimatingLocation>>(emptyMap())

    val routesLiveData: LiveData<Map<LocationProvider, AnimatingLocation>> get() = positions

    fun report(location: LocationProvider, position: AnimatingLocation) {
        positions.value = positions.value + (location to position)
    }

    /** The last reported position of each followed location; none while no map is shown. */
    fun tilesAt(time: Long): Map<LocationProvider, AnimatingLocation> {
        if (mapContextLiveData.value == null) return emptyMap()
        val ids = locationIds.value
        return positions.value.filterKeys { it in ids }
    }
}
