package tap

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate
import renvelor.view.MapGestureHandler

/**
 * What a two-finger tap does: zoom out around the point between the fingers.
 */
internal class TapListener(private val handler: MapGestureHandler) {
    fun onTwoFingerTap(focalPoint: ScreenPointCoordinate) {
        handler.zoomOutAt(focalPoint)
    }
}

/**
 * Recognises a two-finger tap: two fingers put down and lifted within the tap timeout, neither
 * moving further than the touch slop. Returns true for the event that completes the tap.
 */
internal class TapDetector(context: Context, private val listener: TapListener) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val tapTimeout = ViewConfiguration.getTapTimeout().toLong()

    private var candidate = false
    private var downTime = 0L
    private val startX = FloatArray(2)
    private val startY = FloatArray(2)

    fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> candidate = false
            MotionEvent.ACTION_POINTER_DOWN -> {
                candidate = motionEvent.pointerCount == 2
                downTime = motionEvent.eventTime
                for (i in 0 until minOf(2, motionEvent.pointerCount)) {
                    startX[i] = motionEvent.getX(i)
                    startY[i] = motionEvent.getY(i)
                }
            }
            MotionEvent.ACTION_MOVE -> if (candidate) {
                for (i in 0 until minOf(2, motionEvent.pointerCount)) {
                    if (Math.hypot((motionEvent.getX(i) - startX[i]).toDouble(), (motionEvent.getY(i) - startY[i]).toDouble()) > touchSlop) {
                        candidate = false
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> if (candidate) {
                candidate = false
                if (motionEvent.eventTime - downTime <= tapTimeout) {
                    listener.onTwoFingerTap(ScreenPointCoordinate((startX[0] + startX[1]) / 2f, (startY[0] + startY[1]) / 2f))
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> candidate = false
        }
        return false
    }

    fun reset() {
        candidate = false
    }
}
