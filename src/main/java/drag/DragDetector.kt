package drag

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate
import renvelor.view.MapGestureHandler

/**
 * What a one-finger drag does: the map follows the finger (the screen step turned into a map
 * step in the current frame), and the drag hands on its fling when the finger lifts.
 */
internal class DragListener(private val handler: MapGestureHandler) {
    fun onDrag(from: ScreenPointCoordinate, to: ScreenPointCoordinate) {
        val frameContext = handler.mapView.buildFrameContext() ?: return
        handler.panBy(frameContext.toMapPoint(from).vectorTo(frameContext.toMapPoint(to)))
    }

    fun onDragEnd() = handler.panBetweenFrames()
}

/**
 * Recognises a one-finger drag, once the finger has moved further than the touch slop. A second
 * finger ends it. Returns true while a drag is in progress.
 */
internal class DragDetector(context: Context, private val listener: DragListener) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var dragging = false
    private var tracking = false
    private var start = ScreenPointCoordinate(0f, 0f)
    private var last = start

    fun onTouchEvent(motionEvent: MotionEvent, eventTimeMillis: Long): Boolean {
        val point = ScreenPointCoordinate(motionEvent.x, motionEvent.y)
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tracking = true
                dragging = false
                start = point
                last = point
            }
            MotionEvent.ACTION_MOVE -> if (tracking) {
                if (!dragging && Math.hypot((point.x - start.x).toDouble(), (point.y - start.y).toDouble()) > touchSlop) {
                    dragging = true
                }
                if (dragging) {
                    listener.onDrag(last, point)
                }
                last = point
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_UP -> {
                if (dragging) listener.onDragEnd()
                dragging = false
                tracking = false
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                tracking = false
            }
        }
        return dragging
    }
}
