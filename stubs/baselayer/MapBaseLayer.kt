// Stand-in for the map OpenGL renderer layer (shared/gaps/README.md §3); it keeps the state it is
// given and draws nothing.
package baselayer

import android.content.Context
import android.view.View
import io.attractions.renvelor.MapView
import io.attractions.renvelor.context.MapViewTerrainFrameContext

/** Hands frames to a background GL thread, when there is one. */
interface MapViewDrawOrchestrator {
    fun runPendingCallbacks()
    fun drawForeground(frameContext: MapViewTerrainFrameContext)
}

/**
 * The layer under the overlays where the GL surface sits. There is no GL thread here, so
 * [mapViewDrawOrchestrator] stays null and the map view draws each frame directly.
 */
class MapBaseLayer(context: Context, private val mapView: MapView) : View(context) {
    val mapViewDrawOrchestrator: MapViewDrawOrchestrator? = null
}
