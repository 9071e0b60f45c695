// Stand-in for the map OpenGL renderer layer; it keeps the state it is
// given and draws nothing.
package io.attractions.renvelor.openGLLayer.texturemanagement

import colortickets.ColorTransformationTicket
import io.attractions.renvelor.context.MapViewTerrainFrameContext

/** Marks cached evaluations stale when the map context changes. */
object EvalMode {
    var generation: Long = 0
        private set

    fun markDirty() {
        generation++
    }
}

/**
 * The renderer's work queues: tickets and textures waiting to be handled, and the frames drawn.
 * No GL surface: a frame is taken as drawn when its tickets have been taken from the queues.
 */
class OpenGLRenderer {
    private val normalPriority = ArrayList<Any?>()
    private val lowPriority = ArrayList<Any?>()
    private val colorTransformations = ArrayList<ColorTransformationTicket>()
    private val textures = ArrayList<TileTicket.Ready>()

    var framesDrawn: Int = 0
        private set

    fun reset() {
        normalPriority.clear()
        lowPriority.clear()
        colorTransformations.clear()
        textures.clear()
    }

    fun addNormalPriorityTickets(tickets: List<*>) {
        normalPriority.addAll(tickets)
    }

    fun addLowPriorityTickets(tickets: List<*>) {
        lowPriority.addAll(tickets)
    }

    fun enqueueColorTransformation(ticket: ColorTransformationTicket) {
        colorTransformations.add(ticket)
    }

    fun enqueueTexture(ticket: TileTicket.Ready) {
        textures.add(ticket)
    }

    fun drawFrame(frameContext: MapViewTerrainFrameContext) {
        colorTransformations.addAll(frameContext.mainThreadTileColorTransformationTickets)
        normalPriority.addAll(frameContext.mainThreadTileTickets)
        drawDirect(frameContext)
        normalPriority.clear()
        lowPriority.clear()
        colorTransformations.clear()
        textures.clear()
        framesDrawn++
    }

    companion object {
        private val direct = OpenGLRenderer()

        fun drawDirect(frameContext: MapViewTerrainFrameContext) {
            direct.colorTransformations.addAll(frameContext.mainThreadTileColorTransformationTickets)
            direct.normalPriority.addAll(frameContext.mainThreadTileTickets)
            direct.reset()
            direct.framesDrawn++
        }

        fun enqueueColorTransformationDirect(ticket: ColorTransformationTicket) {
            direct.enqueueColorTransformation(ticket)
        }

        fun enqueueTextureDirect(ticket: TileTicket.Ready) {
            direct.enqueueTexture(ticket)
        }
    }
}
