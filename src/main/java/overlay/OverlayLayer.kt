// Stand-in for the map OpenGL renderer layer (shared/gaps/README.md §3); it keeps the state it is
// given and draws nothing. It names map types that are not in the build yet, so it waits here
// (left out) and moves to stubs/ when the map chain enters the build.
package overlay

import android.content.Context
import android.graphics.Canvas
import android.widget.FrameLayout
import io.attractions.renvelor.MapView
import io.attractions.renvelor.context.MapViewTerrainFrameContext

/**
 * Holds the views drawn over the map (annotation layers). Drawing renders a frame of the map
 * view first, then lays the views over it.
 */
class OverlayLayer(context: Context, private val mapView: MapView) : FrameLayout(context) {
    var lastFrame: MapViewTerrainFrameContext? = null
        private set

    init {
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        mapView.renderFrame()
        super.onDraw(canvas)
    }

    /** Takes the frame the map view just rendered and draws it. */
    fun drawFrame(frameContext: MapViewTerrainFrameContext) {
        lastFrame = frameContext
        mapView.scheduleForegroundDraw(frameContext)
    }

    fun drawLayers(canvas: Canvas) {
        dispatchDraw(canvas)
    }

    fun clear() {
        removeAllViews()
    }
}
