/*
 * Feeds every touch event to tap, rotate, tilt, scale, gesture and drag detectors, then uses their
 * results to move a three-state mode that gates which camera operations are allowed. The
 * detectors' listeners are constructed with this handler, and its public methods forward to the
 * map's camera position manager and request a redraw. While an event is being dispatched, redraw
 * requests are only flagged, and one invalidateMap follows after dispatch returns. An optional
 * parent ScrollView is kept from intercepting touches from ACTION_DOWN until ACTION_UP.
 */
package renvelor.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ScrollView
import io.attractions.renvelor.MapView
import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.positioning.model.coordinate.mapvector.MapVector2
import gesture.GestureListener
import tilt.TiltDetector
import tilt.TiltListener
import rotate.RotateDetector
import rotate.RotateListener
import rotation.RotationListener
import tap.TapDetector
import tap.TapListener
import drag.DragDetector
import drag.DragListener

/**
 * Manages gesture handling for a [MapView], including scrollable parent integration,
 * redraw scheduling, and zoom/pan/rotate/tilt operations
 */
internal class MapGestureHandler(
    val mapView: MapView,
) {
    /**
     * While set, it is told to stop intercepting on ACTION_DOWN and allowed to intercept again on
     * ACTION_UP.
     */
    var scrollView: ScrollView? = null

    /**
     * Pan, zoom and rotation run only in Normal or RotatingOrScaling; tilt runs only in Normal or
     * Tilting.
     */
    private var mode = GestureMode.Normal
    /**
     * Set by zoomBy and beginPinch, cleared by endPinch; keeps the mode in RotatingOrScaling for a
     * pinch even when the rotate detector reports nothing.
     */
    private var pinchInProgress = false
    /**
     * True only while runWithDispatchGuard is running its block.
     */
    private var dispatching = false
    /**
     * Records that a redraw was asked for during dispatch.
     */
    private var pendingRedraw = false

    /**
     * Built with the display density; it also serves as the listener of scaleDetector and is reset
     * when Tilting ends.
     */
    private val rotationListener =
        RotationListener(
            mapView.context.resources.displayMetrics.density,
            this,
        )
    private val scaleDetector = ScaleGestureDetector(mapView.context, rotationListener)
    private val rotateDetector = RotateDetector(RotateListener(this))
    private val tiltDetector = TiltDetector(mapView.context, TiltListener(this))
    private val gestureDetector = GestureDetector(mapView.context, GestureListener(this))
    private val dragDetector = DragDetector(mapView.context, DragListener(this))
    private val tapDetector = TapDetector(mapView.context, TapListener(this))

    private fun scheduleRedraw() {
        // During dispatch, many camera updates collapse into a single invalidateMap issued after
        // the event.
        if (dispatching) {
            pendingRedraw = true
        } else {
            mapView.invalidateMap()
        }
    }

    // Redraw requests made while the block runs are deferred until it has returned.
    private fun <T> runWithDispatchGuard(block: () -> T): T {
        dispatching = true
        val result: T
        try {
            result = block()
        } finally {
            dispatching = false
        }
        // Checked after dispatching is reset, so the call below reaches invalidateMap rather than
        // setting the flag again.
        if (pendingRedraw) {
            pendingRedraw = false
            scheduleRedraw()
        }
        return result
    }

    private fun dispatchTouch(
        motionEvent: MotionEvent,
        handler: MapGestureHandler,
        callSuperDispatchTouchEvent: (MotionEvent) -> Boolean,
    ): Boolean {
        val eventTimeMillis = motionEvent.eventTime
        // Keeps a parent ScrollView from taking over a gesture that starts on the map.
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            handler.scrollView?.requestDisallowInterceptTouchEvent(true)
        }

        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            // Each new touch first calls onPanEnd on the camera and requests a redraw, before any
            // detector sees the event.
            handler.onActionDown()
        }
        // Every detector receives every event, and all results are gathered before the mode
        // changes, so no detector misses part of a gesture.
        val tapRet = handler.tapDetector.onTouchEvent(motionEvent)
        val rotateRet =
            if (motionEvent.actionMasked == MotionEvent.ACTION_CANCEL) {
                handler.rotateDetector.cancel()
            } else {
                handler.mapView.buildFrameContext()?.run {
                    handler.rotateDetector.onTouchEvent(motionEvent, this)
                } ?: false
            }
        val tiltRet =
            if (motionEvent.actionMasked == MotionEvent.ACTION_CANCEL) {
                handler.tiltDetector.cancel()
            } else {
                handler.mapView.buildFrameContext()?.run {
                    handler.tiltDetector.onTouchEvent(motionEvent, this)
                } ?: false
            }
        val scaleRet = handler.scaleDetector.onTouchEvent(motionEvent)
        val dbtapRet = handler.gestureDetector.onTouchEvent(motionEvent)
        val dragRet = handler.dragDetector.onTouchEvent(motionEvent, eventTimeMillis)

        with(handler) {
            // Uses this event's results, so a new mode only gates listener calls from later
            // events. Example: in Normal, tapRet true moves to Tilting; the first later event with
            // tapRet false returns to Normal and resets tilt, rotate and rotation state. Rotation
            // or a pinch moves Normal to RotatingOrScaling until both stop, then the tap detector
            // is reset.
            when (mode) {
                GestureMode.Normal -> {
                    if (tapRet) {
                        mode = GestureMode.Tilting
                    } else if (rotateRet || pinchInProgress) {
                        mode = GestureMode.RotatingOrScaling
                    }
                }

                GestureMode.Tilting -> {
                    if (!tapRet) {
                        mode = GestureMode.Normal
                        tiltDetector.reset()
                        rotateDetector.reset()
                        rotationListener.reset()
                    }
                }

                GestureMode.RotatingOrScaling -> {
                    if (!rotateRet && !pinchInProgress) {
                        mode = GestureMode.Normal
                        tapDetector.reset()
                    }
                }
            }
        }

        // The parent may intercept again once the finger lifts.
        if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
            handler.scrollView?.requestDisallowInterceptTouchEvent(false)
        }

        // The view's own dispatch runs after the detectors, and its result is combined with
        // theirs.
        val contentRet: Boolean = callSuperDispatchTouchEvent(motionEvent)

        // DOWN and CANCEL always count as handled, which Android needs to keep delivering the rest
        // of the gesture; other actions count only if the view or any detector consumed them.
        return when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL -> true
            else -> {
                contentRet || tapRet || tiltRet || scaleRet || rotateRet ||
                    dbtapRet || dragRet
            }
        }
    }

    private fun onActionDown() {
        mapView.cameraPositionManager.onPanEnd()
        scheduleRedraw()
    }

    private fun canPanOrZoom(): Boolean = mode == GestureMode.Normal || mode == GestureMode.RotatingOrScaling

    private fun canTilt(): Boolean = mode == GestureMode.Normal || mode == GestureMode.Tilting

    /**
     * All listener callbacks made for one event run inside the guard, so they lead to at most one
     * invalidateMap.
     */
    fun onTouchEvent(motionEvent: MotionEvent, callSuperDispatchTouchEvent: (MotionEvent) -> Boolean): Boolean =
        runWithDispatchGuard { dispatchTouch(motionEvent, this, callSuperDispatchTouchEvent) }

    /**
     * Runs in any mode; returns without a redraw when no frame context can be built.
     */
    fun zoomInAt(focalPoint: ScreenPointCoordinate) {
        val cameraController = mapView.cameraPositionManager
        cameraController.onTwoFingerTap(mapView.buildFrameContext() ?: return, focalPoint)
        scheduleRedraw()
    }

    fun panBy(delta: MapVector2) {
        if (canPanOrZoom()) {
            val cameraController = mapView.cameraPositionManager
            cameraController.onPanTranslate(mapView.buildFrameContext() ?: return, delta)
            scheduleRedraw()
        }
    }

    fun endZoom() {
        if (canPanOrZoom()) {
            val cameraController = mapView.cameraPositionManager
            cameraController.onTiltEnd()
            scheduleRedraw()
        }
    }

    /**
     * No redraw is scheduled here, nor in cancelRotation, cancelTilt or resetCameraPosition.
     */
    fun stopFling() {
        val cameraController = mapView.cameraPositionManager
        cameraController.resetInterceptors()
    }

    /**
     * Needs both the current and the previous drawn frame context; until both exist, it returns
     * without moving the camera or redrawing.
     */
    fun panBetweenFrames() {
        if (canPanOrZoom()) {
            val cameraController = mapView.cameraPositionManager
            val currentDrawnMapViewFrameContext = mapView.currentDrawnMapViewFrameContext ?: return
            val previousDrawnMapViewFrameContext = mapView.previousDrawnMapViewFrameContext ?: return
            cameraController.onPanFrame(
                currentDrawnMapViewFrameContext,
                previousDrawnMapViewFrameContext,
            )
            scheduleRedraw()
        }
    }

    /**
     * Returns without a redraw when no frame context can be built.
     */
    fun rotateAt(angle: Float, focalPoint: MapPoint) {
        if (canPanOrZoom()) {
            val cameraController = mapView.cameraPositionManager
            cameraController.onRotateFrame(
                mapView.buildFrameContext() ?: return,
                angle,
                focalPoint,
            )
            scheduleRedraw()
        }
    }

    fun beginRotation() {
        if (canPanOrZoom()) {
            mapView.cameraPositionManager.onRotateStart()
            scheduleRedraw()
        }
    }

    /**
     * Runs in any mode and schedules no redraw.
     */
    fun cancelRotation() {
        val cameraController = mapView.cameraPositionManager
        cameraController.onRotateEnd()
    }

    fun rotateBetweenFrames() {
        if (canPanOrZoom()) {
            val cameraController = mapView.cameraPositionManager
            val currentDrawnMapViewFrameContext = mapView.currentDrawnMapViewFrameContext ?: return
            val previousDrawnMapViewFrameContext = mapView.previousDrawnMapViewFrameContext ?: return
            cameraController.onScaleFrame(
                currentDrawnMapViewFrameContext,
                previousDrawnMapViewFrameContext,
            )
            scheduleRedraw()
        }
    }

    /**
     * pinchInProgress is set before the frame context is built, so it stays true even when that
     * build fails and nothing is scaled.
     */
    fun zoomBy(scaleFactor: Float, focalPoint: ScreenPointCoordinate) {
        if (canPanOrZoom()) {
            pinchInProgress = true
            val cameraController = mapView.cameraPositionManager
            cameraController.onScaleAt(
                mapView.buildFrameContext() ?: return,
                scaleFactor,
                focalPoint,
            )
            scheduleRedraw()
        }
    }

    fun beginPinch() {
        if (canPanOrZoom()) {
            pinchInProgress = true
            mapView.cameraPositionManager.onTiltStart()
            scheduleRedraw()
        }
    }

    /**
     * pinchInProgress is cleared before the frame checks, so the mode can return to Normal on the
     * next event even if onTiltFrame is skipped.
     */
    fun endPinch() {
        if (canPanOrZoom()) {
            pinchInProgress = false
            val cameraController = mapView.cameraPositionManager
            val currentDrawnMapViewFrameContext = mapView.currentDrawnMapViewFrameContext ?: return
            val previousDrawnMapViewFrameContext = mapView.previousDrawnMapViewFrameContext ?: return
            cameraController.onTiltFrame(
                currentDrawnMapViewFrameContext,
                previousDrawnMapViewFrameContext,
            )
            scheduleRedraw()
        }
    }

    /**
     * Allowed only in Normal or Tilting; returns without a redraw when no frame context can be
     * built.
     */
    fun tiltBy(tiltDelta: Float) {
        if (canTilt()) {
            mapView.cameraPositionManager.onTiltAt(
                mapView.buildFrameContext() ?: return,
                tiltDelta,
            )
            scheduleRedraw()
        }
    }

    fun beginTilt() {
        if (canTilt()) {
            mapView.cameraPositionManager.onTwoFingerStart()
            scheduleRedraw()
        }
    }

    /**
     * Runs in any mode.
     */
    fun cancelTilt() {
        mapView.cameraPositionManager.onTwoFingerEnd()
    }

    /**
     * Like panBetweenFrames, it does nothing until two drawn frame contexts exist.
     */
    fun tiltBetweenFrames() {
        if (canTilt()) {
            val currentDrawnMapViewFrameContext = mapView.currentDrawnMapViewFrameContext ?: return
            val previousDrawnMapViewFrameContext = mapView.previousDrawnMapViewFrameContext ?: return
            mapView.cameraPositionManager.onTwoFingerFrame(
                currentDrawnMapViewFrameContext,
                previousDrawnMapViewFrameContext,
            )
            scheduleRedraw()
        }
    }

    fun resetCameraPosition() {
        mapView.cameraPositionManager.onOneFingerEnd()
    }

    /**
     * Like zoomInAt, this ignores the mode.
     */
    fun zoomOutAt(focalPoint: ScreenPointCoordinate) {
        val cameraController = mapView.cameraPositionManager
        cameraController.onOneFingerTap(
            mapView.buildFrameContext() ?: return,
            focalPoint,
        )
        scheduleRedraw()
    }

    /**
     * Changes only in dispatchTouch: from Normal to Tilting or RotatingOrScaling, and from either
     * back to Normal, never directly between the two.
     */
    enum class GestureMode {
        Normal,
        Tilting,
        RotatingOrScaling,
    }
}
