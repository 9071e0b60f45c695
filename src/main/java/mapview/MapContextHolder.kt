package mapview

import basemap.BaseMap
import io.attractions.renvelor.context.MapContext
import io.attractions.renvelor.context.VersionedMapContext
import livedata.LiveData
import livedata.MutableLiveData

/**
 * Holds the map the view shows. A versioned map context, when set, takes the place of the map's
 * own context.
 */
class MapContextHolder {
    private var map: BaseMap? = null
    private var versionContext: VersionedMapContext? = null
    private val holder = MutableLiveData<MapContext.Companion.BoundedMapContext?>(null)
    private val downloadResult = MutableLiveData<BaseMap?>(null)

    val mapContextLiveData: LiveData<MapContext.Companion.BoundedMapContext?> get() = holder

    /** The map most recently handed over, null until one is. */
    val downloadResultLiveData: LiveData<BaseMap?> get() = downloadResult

    val mapContext: MapContext.Companion.BoundedMapContext? get() = holder.value

    fun setMap(map: BaseMap?) {
        this.map = map
        downloadResult.value = map
        update()
    }

    fun setMapVersionContext(mapVersionContext: VersionedMapContext?) {
        versionContext = mapVersionContext
        update()
    }

    private fun update() {
        holder.value = versionContext?.let { with(VersionedMapContext) { it.cast() } } ?: map?.state?.mapContext
    }
}
