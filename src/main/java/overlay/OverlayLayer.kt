package overlay

import android.content.Context
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.FrameLayout
import io.attractions.renvelor.androidLayer.annotation.defaultAnnotation.DefaultAnnotation
import io.attractions.renvelor.MapView
import io.attractions.renvelor.context.MapViewTerrainFrameContext
import maplayer.AnnotationLayer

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
        placeAnnotations(this, frameContext)
        mapView.scheduleForegroundDraw(frameContext)
    }

    /**
     * Hands the frame to every annotation in the layers and stands each one that has a coordinate
     * with its bottom centre on that coordinate's screen point.
     */
    private fun placeAnnotations(group: ViewGroup, frameContext: MapViewTerrainFrameContext) {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is DefaultAnnotation -> {
                    if (child is AnnotationLayer.MapAnnotationHost) {
                        runCatching { child.getGeographicCoordinate() }.getOrNull()
                            ?.let { frameContext.toScreenPoint(it, 0.0) }
                            ?.let { point ->
                                child.translationX = point.x - child.width / 2f
                                child.translationY = point.y - child.height
                            }
                    }
                    child.onDraw(frameContext)
                }
                is ViewGroup -> placeAnnotations(child, frameContext)
            }
        }
    }

    fun drawLayers(canvas: Canvas) {
        dispatchDraw(canvas)
    }

    fun clear() {
        removeAllViews()
    }
}
