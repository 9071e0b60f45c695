/*
 * Turns a double tap into a zoom-in centred on the touch point, which goes to the map's gesture
 * handler.
 */
package gesture

import android.view.GestureDetector
import android.view.MotionEvent
import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate
import renvelor.view.MapGestureHandler

/**
 * A double tap zooms in at the tapped point.
 */
internal class GestureListener(private val handler: MapGestureHandler) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        handler.zoomInAt(ScreenPointCoordinate(e.x, e.y))
        // Returning true marks the tap as handled.
        return true
    }
}
