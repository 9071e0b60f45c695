// Stand-in for the map OpenGL renderer layer's draw engine: no EGL or
// GL, it keeps what it is given (surface size, the last frame) and draws nothing.
package io.attractions.renvelor

import android.content.Context
import android.view.Surface
import io.attractions.renvelor.context.MapViewBackgroundDrawContext

internal class MapGLDrawEngine(context: Context, surface: Surface) {
    init {
        // A GL window surface can only be made on a valid Surface.
        require(surface.isValid) { "MapGLDrawEngine | Surface is not valid" }
    }

    var width: Int = 0
        private set
    var height: Int = 0
        private set

    /** The frame last handed to [drawFrame]; null before the first and after the surface ends. */
    var lastFrame: MapViewBackgroundDrawContext? = null
        private set

    var framesDrawn: Int = 0
        private set

    fun drawFrame(mapViewBackgroundDrawContext: MapViewBackgroundDrawContext) {
        lastFrame = mapViewBackgroundDrawContext
        framesDrawn++
    }

    fun surfaceChanged(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun surfaceDestroyed() {
        lastFrame = null
        width = 0
        height = 0
    }
}
