package overlay

import android.content.Context
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.FrameLayout
import io.attractions.renvelor.androidLayer.annotation.defaultAnnotation.DefaultAnnotation
import io.attractions.renvelor.MapView
import io.attractions.renvelor.context.MapViewTerrainFrameContext
import io.attractions.renvelor.model.map.Level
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

    /**
     * Takes the frame the map view just rendered and draws it, through the map view's draw
     * orchestrator when there is one. The levels shown are the chosen level in its building and
     * the ground level in the others.
     */
    fun drawFrame(frameContext: MapViewTerrainFrameContext) {
        lastFrame = frameContext
        val chosen = mapView.levelController.levelInfo(frameContext)
        val shownLevels = frameContext.buildings.mapNotNull { building ->
            chosen?.takeIf { it.building == building }?.level ?: building.levels.firstOrNull { it.levelNumber == 0 }
        }
        placeAnnotations(this, frameContext, shownLevels)
        mapView.drawForeground(frameContext)
    }

    /**
     * Hands the frame to every annotation in the layers, shows only those of the levels shown and
     * those on no level, and stands each one that has a coordinate with its bottom centre on that
     * coordinate's screen point.
     */
    private fun placeAnnotations(group: ViewGroup, frameContext: MapViewTerrainFrameContext, shownLevels: List<Level>) {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is DefaultAnnotation -> {
                    if (child is AnnotationLayer.MapAnnotationHost) {
                        val level = child.getLevel(frameContext.buildings)
                        child.visibility = if (level == null || level in shownLevels) VISIBLE else INVISIBLE
                        runCatching { child.getGeographicCoordinate() }.getOrNull()
                            ?.let { frameContext.toScreenPoint(it, 0.0) }
                            ?.let { point ->
                                child.translationX = point.x - child.width / 2f
                                child.translationY = point.y - child.height
                            }
                    }
                    child.onDraw(frameContext)
                }
                is ViewGroup -> placeAnnotations(child, frameContext, shownLevels)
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
