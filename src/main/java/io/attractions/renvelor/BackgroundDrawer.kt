/*
 * Renders the map on a dedicated HandlerThread: drawFrame, surfaceChanged and surfaceDestroyed
 * wrap their arguments in DrawMessage objects and queue them to BackgroundDrawHandler, which
 * handles them one at a time on that thread. The GL draw engine is built lazily by ensureEngine on
 * the first handled message, and a success or a caught IllegalArgumentException is cached in
 * engineState, so creation is not retried afterwards. A frame is skipped when another DrawFrame is
 * already queued behind it, and its finish runnables carry over to the next frame that is drawn.
 * MapView foreground work is posted back to the main looper.
 */
package io.attractions.renvelor

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import io.attractions.renvelor.context.MapViewBackgroundDrawContext
import kotlin.random.Random

internal class BackgroundDrawer(private val mapView: MapView, private val surface: Surface) {
    sealed interface DrawEngineState {
        data object Pending : DrawEngineState

        sealed interface DrawEngineResult : DrawEngineState {
            data class Success(val mapGLDrawEngine: MapGLDrawEngine) : DrawEngineResult
            data class Error(val exception: Exception) : DrawEngineResult
        }
    }

    /**
     * Read and written only through ensureEngine, which runs only inside handleMessage, so it is
     * touched only on the draw thread.
     */
    private var engineState: DrawEngineState = DrawEngineState.Pending

    /**
     * Builds the engine only while Pending; an IllegalArgumentException is stored as Error, while
     * any other exception propagates and leaves the state Pending.
     */
    private fun ensureEngine(): DrawEngineState.DrawEngineResult {
        return when (val state = engineState) {
            is DrawEngineState.Pending -> {
                val newState = try {
                    val engine = MapGLDrawEngine(mapView.context, surface)
                    DrawEngineState.DrawEngineResult.Success(engine)
                } catch (e: IllegalArgumentException) {
                    DrawEngineState.DrawEngineResult.Error(e)
                }

                engineState = newState
                newState

            }
            is DrawEngineState.DrawEngineResult -> state
        }
    }

    /**
     * The type codes 0, 1 and 2 become Message.what, and handleMessage relies on them:
     * hasMessages(msg.what) detects another queued frame, and hasMessages(2) detects a queued
     * SurfaceDestroyed.
     */
    sealed class DrawMessage(val type: Int) {
        data class DrawFrame(
            val mapViewBackgroundDrawContext: MapViewBackgroundDrawContext,
            val drawFinishedRunnables: List<Runnable>?,
        ) : DrawMessage(0)

        data class SurfaceChanged(val width: Int, val height: Int) : DrawMessage(1)

        data object SurfaceDestroyed : DrawMessage(2)

        companion object
    }

    // Start the draw thread and create a Handler on its looper
    private val drawThread = HandlerThread("MVDraw${Random.nextInt()}").apply { start() }
    private val handler = BackgroundDrawHandler(drawThread.looper)

    /**
     * Handler.sendMessage returns false once the looper is quitting, so posts made after
     * SurfaceDestroyed has been handled are dropped and report false.
     */
    private fun postMessage(drawMessage: DrawMessage): Boolean {
        return handler.sendMessage(
            Message.obtain().apply { what = drawMessage.type; obj = drawMessage }
        )
    }


    /**
     * Returns whether the frame was queued, not whether it was drawn.
     */
    fun drawFrame(
        mapViewBackgroundDrawContext: MapViewBackgroundDrawContext, drawFinishedRunnables
        : List<Runnable>?
    ): Boolean {
        val message = DrawMessage.DrawFrame(mapViewBackgroundDrawContext, drawFinishedRunnables)
        return postMessage(message)
    }

    fun surfaceChanged(width: Int, height: Int) {
        postMessage(DrawMessage.SurfaceChanged(width, height))
    }

    fun surfaceDestroyed() {
        postMessage(DrawMessage.SurfaceDestroyed)
    }

    inner class BackgroundDrawHandler(looper: Looper) : Handler(looper) {
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Holds finish runnables from skipped frames until the next frame that reaches the engine;
         * it is used only on the draw thread.
         */
        private val pendingRunnables = ArrayList<Runnable>()

        private var loggedDrawFrame = false

        /**
         * The cast holds because both notify methods are called only from the DrawFrame branch.
         */
        private fun notifyFrameStart(backgroundDrawer: BackgroundDrawer, payload: DrawMessage) {
            val frame = payload as DrawMessage.DrawFrame
            backgroundDrawer.mapView.drawForegroundDirect(frame.mapViewBackgroundDrawContext)
        }

        private fun notifyFrameEnd(backgroundDrawer: BackgroundDrawer, payload: DrawMessage) {
            val frame = payload as DrawMessage.DrawFrame
            backgroundDrawer.mapView.scheduleForegroundDraw(frame.mapViewBackgroundDrawContext)
        }

        override fun handleMessage(msg: Message) {
            // A message whose obj is not a DrawMessage throws on the draw thread.
            val payload = msg.obj as? DrawMessage ?: throw Exception(
                    "BackgroundDrawer | Unknown message received: ${msg.what}, ${msg.obj}"
                )

            when (payload) {
                is DrawMessage.DrawFrame -> {
                    // For example, with frames A and B queued, A is skipped: its runnables are
                    // saved, its foreground is still drawn directly on the main thread, and B then
                    // draws and runs A's runnables before its own.
                    if (hasMessages(msg.what)) {
                        Log.w("BackgroundDrawHandler", "Skipping frame")

                        payload.drawFinishedRunnables?.let(pendingRunnables::addAll)

                        mainHandler.post { notifyFrameStart(this@BackgroundDrawer, payload) }
                        return
                    }

                    // Logs the breadcrumb only for the first frame that reaches the engine step on
                    // this handler.
                    if (!loggedDrawFrame) {
                        MapView.logBreadcrumb("MapView | BackgroundDrawHandler | drawFrame")

                        loggedDrawFrame = true
                    }
                    when (val result = ensureEngine()) {
                        is DrawEngineState.DrawEngineResult.Success -> {
                            // Draw the map with OpenGL
                            result.mapGLDrawEngine.drawFrame(payload.mapViewBackgroundDrawContext)
                        }
                        is DrawEngineState.DrawEngineResult.Error -> {
                            // Records whether a SurfaceDestroyed message is already queued, which
                            // is logged alongside the engine failure.
                            val destroyMessagePresent = hasMessages(2)

                            MapView.logBreadcrumb(
                                "MapView | BackgroundDrawHandler | Has destroy message: " +
                                    "$destroyMessagePresent"
                            )
                            MapView.logBreadcrumb("MapView | BackgroundDrawHandler | Message: DrawFrame")
                            MapView.logError("MapView | BackgroundDrawHandler | Error creating MapGLDrawEngine")
                        }
                    }

                    // Carried-over runnables run on the draw thread after the engine step, even
                    // when engine creation failed, and before this frame's own runnables.
                    for (runnable in pendingRunnables) {
                        runnable.run()
                    }
                    pendingRunnables.clear()

                    payload.drawFinishedRunnables?.forEach(Runnable::run)

                    // Scheduling of the foreground draw is handed to the main thread only after
                    // all finish runnables have run.
                    mainHandler.post { notifyFrameEnd(this@BackgroundDrawer, payload) }
                }
                is DrawMessage.SurfaceChanged -> {
                    MapView.logBreadcrumb("MapView | BackgroundDrawHandler | surfaceChanged")

                    when (val result = ensureEngine()) {
                        is DrawEngineState.DrawEngineResult.Success -> {
                            result.mapGLDrawEngine.surfaceChanged(payload.width, payload.height)

                            // Asks MapView to redraw so the resized surface gets a new frame.
                            mapView.postInvalidateMap()
                        }
                        is DrawEngineState.DrawEngineResult.Error -> {
                            val destroyMessagePresent = hasMessages(2)

                            MapView.logBreadcrumb(
                                "MapView | BackgroundDrawHandler | Has destroy message: " +
                                    "$destroyMessagePresent"
                            )
                            MapView.logBreadcrumb("MapView | BackgroundDrawHandler | Message: SurfaceChanged")
                            MapView.logError("MapView | BackgroundDrawHandler | Error creating MapGLDrawEngine")
                        }
                    }
                }
                is DrawMessage.SurfaceDestroyed -> {
                    MapView.logBreadcrumb("MapView | BackgroundDrawHandler | surfaceDestroyed")

                    // Quit the thread first to prevent receiving any more messages
                    drawThread.quit()

                    // If no engine was built yet, ensureEngine creates one here only so that
                    // surfaceDestroyed can be called on it.
                    when (val result = ensureEngine()) {
                        is DrawEngineState.DrawEngineResult.Success -> {
                            result.mapGLDrawEngine.surfaceDestroyed()

                            mapView.postInvalidateMap()
                        }
                        is DrawEngineState.DrawEngineResult.Error -> {
                            MapView.logBreadcrumb("MapView | BackgroundDrawHandler | Message: SurfaceDestroyed")
                            MapView.logError("MapView | BackgroundDrawHandler | Error creating MapGLDrawEngine")
                        }
                    }
                }
            }
        }
    }
}
