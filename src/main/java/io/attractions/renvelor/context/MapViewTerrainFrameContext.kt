/*
 * Joins a timed frame context and a terrain ticket context into one value that implements both
 * interfaces.
 */
package io.attractions.renvelor.context

import io.attractions.renvelor.context.MapViewFrameContext.Companion.TimedFrameContext

interface MapViewTerrainFrameContext : TimedFrameContext, TerrainTicketContext {
    companion object Factory {
        operator fun invoke(mapViewFrameContext: TimedFrameContext, terrainDrawContext: TerrainTicketContext): MapViewTerrainFrameContext = Impl(mapViewFrameContext, terrainDrawContext)

        /**
         * Forwards each interface's members to its own wrapped instance, and data-class equality
         * compares both wrapped instances.
         */
        private data class Impl(val mapViewFrameContext: TimedFrameContext, val terrainDrawContext: TerrainTicketContext) : MapViewTerrainFrameContext, TimedFrameContext by mapViewFrameContext, TerrainTicketContext by terrainDrawContext
    }
}
