/*
 * Records each frame's map layers into a Picture and passes it, with the frame context and any
 * queued callbacks, to a background drawer. When that drawer reports it did not draw, the view
 * draws the frame directly instead. Callbacks are queued by postDrawFinished and waitForDraw, and
 * every access to the shared queue synchronizes on the list itself. A queued callback leaves the
 * queue either once a background frame has drawn with it or when runPendingCallbacks drains and
 * runs the queue. After each frame, the camera state and the frame's contents decide whether
 * invalidateMap asks for another one.
 */
package renvelor.view

import android.graphics.Picture
import android.view.Surface
import baselayer.MapViewDrawOrchestrator
import io.attractions.renvelor.BackgroundDrawer
import io.attractions.renvelor.MapView
import io.attractions.renvelor.context.MapViewBackgroundDrawContext
import io.attractions.renvelor.context.MapViewTerrainFrameContext
import java.util.concurrent.CountDownLatch

/**
 * Translates the map view's rendering requests into calls to the underlying [BackgroundDrawer],
 * and handles callbacks that need to be performed at the end of rendering.
 */
internal class MapDrawer(private val mapView: MapView, surface: Surface) : MapViewDrawOrchestrator {
    /**
     * Bound to the surface given at construction; updateSize and release forward size changes and
     * destruction to it.
     */
    private val renderer = BackgroundDrawer(mapView, surface)
    /**
     * Runnables waiting for a drawn frame; they are read and written only inside synchronized
     * blocks on this list.
     */
    private val pendingCallbacks = mutableListOf<Runnable>()

    /**
     * Draws a frame with the given [mapViewForegroundDrawContext]
     */
    override fun drawForeground(mapViewForegroundDrawContext: MapViewTerrainFrameContext) {
        val mapPicture = Picture()
        val pictureCanvas =
            mapPicture
                .beginRecording(
                    mapViewForegroundDrawContext.width,
                    mapViewForegroundDrawContext.height,
                ).apply {
                    // endRecording sits in finally so the Picture is closed even if drawing the
                    // layers throws.
                    try {
                        mapView.drawMapLayers(this)
                    } finally {
                        mapPicture.endRecording()
                    }
                }
        val mapViewBackgroundDrawContext = MapViewBackgroundDrawContext(mapViewForegroundDrawContext, mapPicture)

        // Copies the queue under the lock, or yields null when it is empty, so callbacks added
        // while drawFrame runs are not part of this frame.
        val callbacks = synchronized(pendingCallbacks) { pendingCallbacks.takeIf { it.isNotEmpty() }?.toList() }
        val drawnInBackground = renderer.drawFrame(mapViewBackgroundDrawContext, callbacks)
        if (drawnInBackground) {
            // Removes only the callbacks handed to this frame; ones posted meanwhile, or all of
            // them when the frame fell back to direct drawing, stay queued.
            synchronized(pendingCallbacks) { callbacks?.forEach { pendingCallbacks.remove(it) } }
        } else {
            mapView.drawForegroundDirect(mapViewForegroundDrawContext)
        }
        // A moving camera always requests another frame. An idle camera requests one only while a
        // terrain still shows placeholder tiles, the terrain configuration animates, or a
        // journey's route animates. No journeys request none.
        if (!mapViewForegroundDrawContext.cameraPosition.isAnimating) {
            if (mapViewForegroundDrawContext.terrainsToDraw.any { it.placeHolderTiles.isNotEmpty() }) {
                mapView.invalidateMap()
            } else if (mapViewForegroundDrawContext.isTerrainConfigurationAnimating) {
                mapView.invalidateMap()
            } else {
                val animatingJourneys = mapViewForegroundDrawContext.animatingJourneys
                if (animatingJourneys.isEmpty()) return
                if (
                    animatingJourneys.any { it.value?.values?.any { it.route.isAnimating } == true }
                ) {
                    mapView.invalidateMap()
                }
            }
        } else {
            mapView.invalidateMap()
        }
    }

    override fun runPendingCallbacks() {
        // Copies and clears under the lock, then runs the callbacks outside it, so the lock is not
        // held while they execute.
        val callbacks = synchronized(pendingCallbacks) { pendingCallbacks.toList().also { pendingCallbacks.clear() } }
        callbacks.forEach { it.run() }
    }

    fun updateSize() {
        renderer.surfaceChanged(mapView.width, mapView.height)
    }

    fun release() {
        renderer.surfaceDestroyed()
    }

    fun waitForDraw() {
        // Does nothing when renderFrame yields null.
        val frameContext = mapView.renderFrame() ?: return
        val countDownLatch = CountDownLatch(1)
        // await has no timeout, so the calling thread blocks until this runnable is run from the
        // queue.
        synchronized(pendingCallbacks) { pendingCallbacks.add(Runnable { countDownLatch.countDown() }) }
        mapView.clearOverlay()
        countDownLatch.await()
    }

    fun postDrawFinished(drawFinished: Runnable) {
        // Queues the callback and requests a frame, so it is either passed to drawFrame or left
        // for runPendingCallbacks.
        synchronized(pendingCallbacks) { pendingCallbacks.add(drawFinished) }
        mapView.invalidateMap()
    }
}
