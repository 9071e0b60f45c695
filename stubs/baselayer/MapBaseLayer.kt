// Stand-in for the map OpenGL renderer layer; it keeps the state it is
// given and draws nothing.
package baselayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.View
import io.attractions.renvelor.MapView
import io.attractions.renvelor.context.MapViewTerrainFrameContext
import renvelor.view.MapDrawer

/** Hands frames to a background GL thread, when there is one. */
interface MapViewDrawOrchestrator {
    fun runPendingCallbacks()
    fun drawForeground(frameContext: MapViewTerrainFrameContext)
}

/**
 * The layer under the overlays where the GL surface sits. Its surface here is one on a texture
 * that nothing shows; the map view's [MapDrawer] hands its frames to the background drawer on it,
 * whose engine draws nothing.
 */
class MapBaseLayer(context: Context, private val mapView: MapView) : View(context) {
    val mapViewDrawOrchestrator: MapViewDrawOrchestrator? = MapDrawer(mapView, Surface(SurfaceTexture(0)))
}
