package rotation

import android.view.ScaleGestureDetector
import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate
import renvelor.view.MapGestureHandler

/**
 * Pinch zoom, fed by a ScaleGestureDetector: a pinch begins, zooms by each step's scale factor
 * around the fingers' focal point, and ends (handing on its fling). Steps of less than 1/100 dp of
 * span change are not passed on.
 */
internal class RotationListener(
    private val density: Float,
    private val handler: MapGestureHandler,
) : ScaleGestureDetector.OnScaleGestureListener {
    private var pinching = false

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        pinching = true
        handler.beginPinch()
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (!pinching) return false
        if (Math.abs(detector.currentSpan - detector.previousSpan) < density / 100f) return false
        handler.zoomBy(detector.scaleFactor, ScreenPointCoordinate(detector.focusX, detector.focusY))
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        if (pinching) {
            pinching = false
            handler.endPinch()
        }
    }

    /** Drops the pinch in progress: its further steps and its end are not passed on. */
    fun reset() {
        pinching = false
    }
}
