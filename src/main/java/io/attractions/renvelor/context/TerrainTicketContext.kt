package io.attractions.renvelor.context

import colortickets.ColorTransformationTicket
import io.attractions.utils.UnsynchronizedLazy
import terrain.Terrain

interface TerrainTicketContext {
    /**
     * Terrains that should be drawn this frame.
     */
    val terrainsToDraw: List<Terrain>

    /**
     * Pending normal priority tickets for this frame
     */
    val mainThreadPendingNormalPriorityTickets: List<*>

    /**
     * Pending low priority tickets for this frame
     */
    val mainThreadPendingLowPriorityTickets: List<*>

    /**
     * Color transformation tickets of the terrains to draw.
     */
    val mainThreadTileColorTransformationTickets: List<ColorTransformationTicket>

    /**
     * Tile tickets of the terrains to draw, followed by their terrain tickets.
     */
    val mainThreadTileTickets: List<*>

    companion object Factory {
        // The pending ticket lists are kept as passed; the tile and color lists are derived from
        // terrainsToRender when read.
        operator fun invoke(terrainsToRender: List<Terrain>, mainThreadPendingNormalPriorityTickets: List<Any>, mainThreadPendingLowPriorityTickets: List<Any>): TerrainTicketContext = Impl(
            terrainsToDraw = terrainsToRender,
            mainThreadPendingNormalPriorityTickets = mainThreadPendingNormalPriorityTickets,
            mainThreadPendingLowPriorityTickets = mainThreadPendingLowPriorityTickets
        )

        private data class Impl(
            override val terrainsToDraw: List<Terrain>,
            override val mainThreadPendingNormalPriorityTickets: List<Any>,
            override val mainThreadPendingLowPriorityTickets: List<Any>
        ) : TerrainTicketContext {
            override val mainThreadTileColorTransformationTickets: List<ColorTransformationTicket> by UnsynchronizedLazy {
                // Terrains without a color transformation ticket are skipped, so this list can be
                // shorter than terrainsToDraw.
                collectColorTransformationTickets()
            }

            override val mainThreadTileTickets: List<*> by UnsynchronizedLazy {
                collectTileTickets()
            }

            /**
             * Extract all color transformation tickets from terrains that should be rendered.
             */
            private fun collectColorTransformationTickets(): List<ColorTransformationTicket> = terrainsToDraw.mapNotNull { it.colorTransformTicket }

            // All tile tickets come first, in terrain order, then all terrain tickets; terrains
            // with tiles [a, b] and [c] and terrain tickets [x] and [y] give [a, b, c, x, y].
            private fun collectTileTickets(): List<*> = terrainsToDraw.flatMap { level -> level.readyTiles.map { tile -> tile.ticket } } +
                    terrainsToDraw.flatMap { level -> level.placeHolderTiles }
        }
    }
}
