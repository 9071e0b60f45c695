package tilt

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import io.attractions.renvelor.context.MapViewFrameContext
import renvelor.view.MapGestureHandler

/**
 * What a tilt does: it starts from the camera as it is, tilts by the fingers' vertical movement in
 * pixels, hands on its fling when the fingers lift, and stops when cancelled.
 */
internal class TiltListener(private val handler: MapGestureHandler) {
    fun onTiltBegin() = handler.beginTilt()
    fun onTilt(deltaPixels: Float) = handler.tiltBy(deltaPixels)
    fun onTiltEnd() = handler.tiltBetweenFrames()
    fun onTiltCancel() = handler.cancelTilt()
}

/**
 * Recognises a tilt: two fingers moving up or down together, further than the touch slop, while
 * their horizontal distance stays within it. Returns true while a tilt is in progress.
 */
internal class TiltDetector(context: Context, private val listener: TiltListener) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var tilting = false
    private var tracking = false
    private var startY = 0f
    private var lastY = 0f
    private var startSpreadX = 0f

    private fun MotionEvent.meanY() = (getY(0) + getY(1)) / 2f
    private fun MotionEvent.spreadX() = Math.abs(getX(0) - getX(1))

    fun onTouchEvent(motionEvent: MotionEvent, frameContext: MapViewFrameContext): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> if (motionEvent.pointerCount == 2) {
                tracking = true
                tilting = false
                startY = motionEvent.meanY()
                lastY = startY
                startSpreadX = motionEvent.spreadX()
            }
            MotionEvent.ACTION_MOVE -> if (tracking && motionEvent.pointerCount == 2) {
                val y = motionEvent.meanY()
                if (!tilting && Math.abs(y - startY) > touchSlop && frameContext.height > 0) {
                    if (Math.abs(motionEvent.spreadX() - startSpreadX) <= touchSlop) {
                        tilting = true
                        listener.onTiltBegin()
                    } else {
                        tracking = false
                    }
                }
                if (tilting) {
                    listener.onTilt(y - lastY)
                }
                lastY = y
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                if (tilting) listener.onTiltEnd()
                tilting = false
                tracking = false
                return false
            }
        }
        return tilting
    }

    /** Stops a tilt in progress; true when there was one. */
    fun cancel(): Boolean {
        val wasTilting = tilting
        if (tilting) listener.onTiltCancel()
        reset()
        return wasTilting
    }

    fun reset() {
        tilting = false
        tracking = false
    }
}
