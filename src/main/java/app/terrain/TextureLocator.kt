package app.terrain

import texture.TextureTransform
import io.attractions.renvelor.context.MapViewContext
import io.attractions.renvelor.model.geometry.vector.Vector2
import io.attractions.renvelor.openGLLayer.texturemanagement.TextureManager
import io.attractions.renvelor.openGLLayer.texturemanagement.TileTicket
import mapbundle.TileSource
import tickets.TileTicketKey

/**
 * Utility object that resolves which [TileDrawingInformation] should be drawn for a given [TerrainTile].
 *
 * This class decides if the tile has a texture ready or if a fallback (parent/ancestor) texture
 * should be used instead while the asynchronous loading occurs.
 *
 * Connections:
 *  - Called by [TerrainsRenderingManager] during frame preparation.
 *  - Uses [TextureManager] to request texture tickets.
 */
object TextureLocator {

    /**
     * Represents the state of a tile texture search for this tile and its parent tiles.
     *
     * - ContinueSearch: No texture is found; look "above" in the hierarchy.
     * - Stop: Searching has stopped; no texture fallback.
     * - Success: Found a tile texture to use.
     */
    private sealed class SearchStatus {
        data object ContinueSearch: SearchStatus()
        data object Stop: SearchStatus()
        data class Success(val tileDrawingInformation: TileDrawingInformation): SearchStatus()
    }

    /**
     * Holds the result of a tile texture search.
     *
     * - [tiles]: List of tiles to draw (may be just the primary tile, or an ancestor fallback).
     * - [ticket]: The normal-priority ticket for this tile, if it's still pending.
     */
    class SearchResult(val tiles: List<TileDrawingInformation>?, val ticket: TileTicket.Pending.Normal?)

    /**
     * Locates the best available texture for a given terrain tile.
     *
     * Escenarios:
     *  - Direct texture (already loaded)
     *  - Parent tile texture (progressive rendering)
     *  - Multiple ancestor tiles (fallback)
     */
    fun locate(
        tile: TerrainTile,
        offset: Vector2,
        scale: Float,
        mapViewCameraContext: MapViewContext.Factory.ResolvedMapViewContext,
        tileSource: TileSource,
        tileLoadedCallback: (TileTicket.Ready) -> Unit
    ): SearchResult {

        // Try to retrieve the normal-priority ticket for the tile's own index
        val ticket = TextureManager.requestTicket(
            ticketKey = TileTicketKey(
                tileSource = tileSource,
                index = tile.tileIndex
            ),
            onLoadedCallback = tileLoadedCallback
        )

        /**
         * Ready means the texture covers the tile exactly, so it is drawn with the identity
         * transform and no ticket is returned.
         */
        return when (ticket) {
            // Case 1: The tile texture is ready immediately
            is TileTicket.Ready -> SearchResult(
                tiles = listOf(
                    TileDrawingInformation(
                        ticket = ticket,
                        offset = offset,
                        scale = scale,
                        textureTransform = TextureTransform.identity()
                    )
                ),
                ticket = null
            )

            // Case 2: The tile texture is not ready yet
            is TileTicket.Pending.Normal -> {
                // Walk up the tree searching for any available texture in parent tiles
                val levelTextures = searchTextures(
                    tile = tile,
                    offset = offset,
                    scale = scale,
                    minimumLevel = mapViewCameraContext.defaultTerrain.rootTile.tileIndex.level,
                    maximumLevel = mapViewCameraContext.defaultTerrain.maxTileLevel,
                    searchStatus = mapOf(Pair(tile, SearchStatus.ContinueSearch)),
                    level = 1,
                    tileSource = tileSource,
                    context = mapViewCameraContext
                )

                // The tile list can be empty when no ancestor or replacement is ready. The tile is
                // then skipped this frame, but its pending ticket is still returned.
                SearchResult(
                    tiles = levelTextures.values.filterNotNull(),
                    ticket = ticket
                )
            }

            // Should never happen
            is TileTicket.Pending.LowPriority -> throw Exception("TextureLocator | PendingLowPriorityTicket found when PendingNormalPriorityTicket was expected.")
        }
    }

    /**
     * Recursively walks up the tile hierarchy to find usable textures.
     *
     * Case 1: Direct parent found (one level up)
     *  - If the correct ancestor is ready, return its texture.
     * Case 2: Check the replacements of tiles still searching (multi-level fallback)
     */
    private fun searchTextures(
        tile: TerrainTile,
        offset: Vector2,
        scale: Float,
        minimumLevel: Int,
        maximumLevel: Int,
        searchStatus: Map<TerrainTile, SearchStatus>,
        level: Int,
        tileSource: TileSource,
        context: MapViewContext.Factory.ResolvedMapViewContext
    ): Map<TerrainTile, TileDrawingInformation?> {

        // `level` is how many levels above the tile to look. The first condition holds while that
        // ancestor is at or below the root level. For example, a level-5 tile with a root at 0
        // checks ancestors 4 down to 0. The second condition holds while the deepest tile still
        // searching is below maximumLevel; it is false when nothing is searching.
        val continueConditions = listOf(
            tile.tileIndex.level - level >= minimumLevel,
            searchStatus.filterValues { it is SearchStatus.ContinueSearch }
                .keys.maxOfOrNull { it.tileIndex.level }?.let { it < maximumLevel } ?: false
        )

        // Nothing can continue, so found textures are returned. Stopped and unfinished entries map
        // to null, and locate filters them out.
        if (continueConditions.none { it }) {
            return searchStatus.mapValues { (_, status) ->
                when (status) {
                    SearchStatus.Stop -> null
                    SearchStatus.ContinueSearch -> null
                    is SearchStatus.Success -> status.tileDrawingInformation
                }
            }
        } else {
            // Case 1: the parent is right behind us
            if (continueConditions.first()) {
                // The ancestor `level` levels above the tile.
                val parent = tile.tileIndex.atLevel(tile.tileIndex.level - level)
                val texture = TextureManager.readyTicket(
                    ticketKey = TileTicketKey(
                        tileSource = tileSource,
                        index = parent
                    )
                )

                if (texture != null) {
                    // Some replacements already have their own textures. The remaining entries,
                    // whether searching or stopped, are filled from this ancestor, each with its
                    // own offset, scale and transform.
                    if (searchStatus.values.any { it is SearchStatus.Success }) {
                        // We have the texture of this parent that can be translated one level up
                        return searchStatus
                            .mapValues { (t, status) ->
                                when (status) {
                                    is SearchStatus.Success -> status.tileDrawingInformation
                                    else -> {
                                        // Each filled entry takes its own ticket from a separate
                                        // readyTicket call. The ticket from the first check is
                                        // released once the map is built.
                                        val textureCoordinate =
                                            TextureManager.readyTicket(
                                                ticketKey = TileTicketKey(
                                                    tileSource = tileSource,
                                                    index = parent
                                                )
                                            )
                                                ?: throw Exception("TextureLocator | Unexpectedly found a null texture")

                                        // Offset and scale belong to the entry's own tile, not to
                                        // the tile being located.
                                        val (tileOffset, tileScale) = context.getTileOffsetAndScale(t.tileIndex)
                                        TileDrawingInformation(
                                            ticket = textureCoordinate,
                                            offset = tileOffset,
                                            scale = tileScale,
                                            textureTransform = parent.transformTo(t.tileIndex)
                                        )
                                    }
                                }
                            }
                            .also { TextureManager.release(listOf(texture)) }
                    } else {
                        // No replacement succeeded, so the whole tile is drawn with the ancestor's
                        // texture, mapped onto the tile's sub-region. Any replacement entries are
                        // dropped.
                        return mapOf(
                            tile to TileDrawingInformation(
                                ticket = texture,
                                offset = offset,
                                scale = scale,
                                textureTransform = parent.transformTo(tile.tileIndex)
                            )
                        )
                    }
                }
            }

            // The evaluation obtained no textures, so we need to search up more
            // Case 2: tiles still searching are replaced by their replacement tiles
            if (continueConditions.last()) {
                // Each searching tile is expanded into its replacements. Ready replacements
                // succeed with the identity transform, the others keep searching, and a tile with
                // no replacements stops. Entries in other states carry over. When maps are merged,
                // a duplicate key keeps the last value.
                val expandedSearchStatus = searchStatus
                    .mapValues { (t, status) ->
                        when (status) {
                            is SearchStatus.ContinueSearch -> {
                                t.replacements?.fold(mutableMapOf<TerrainTile, SearchStatus>()) { acc, terrainTile ->
                                    val coordinate = TextureManager.readyTicket(
                                        ticketKey = TileTicketKey(
                                            tileSource = tileSource,
                                            index = terrainTile.tileIndex
                                        )
                                    )

                                    if (coordinate != null) {
                                        val (tileOffset, tileScale) = context.getTileOffsetAndScale(terrainTile.tileIndex)

                                        acc[terrainTile] = SearchStatus.Success(
                                            TileDrawingInformation(
                                                ticket = coordinate,
                                                offset = tileOffset,
                                                scale = tileScale,
                                                textureTransform = TextureTransform.identity()
                                            )
                                        )
                                    } else {
                                        acc[terrainTile] = SearchStatus.ContinueSearch
                                    }
                                    acc
                                }
                                    ?.toMap() ?: mapOf(t to SearchStatus.Stop)
                            }

                            else -> mapOf(t to status)
                        }
                    }
                    .values
                    .fold(mutableMapOf<TerrainTile, SearchStatus>()) { acc, l -> acc.putAll(l); acc }

                // Stopped entries also count as unfinished, so the search moves one level further
                // up.
                if (expandedSearchStatus.values.any { it !is SearchStatus.Success }) {
                    return searchTextures(
                        tile,
                        offset,
                        scale,
                        minimumLevel,
                        maximumLevel,
                        expandedSearchStatus,
                        level + 1,
                        tileSource,
                        context
                    )
                } else {
                    // Every entry succeeded, so the cast cannot fail.
                    return expandedSearchStatus.mapValues { (_, status) -> (status as SearchStatus.Success).tileDrawingInformation }
                }
            } else {
                // The ancestor was not ready and no replacement step applies, so the search tries
                // the next ancestor up.
                return searchTextures(
                    tile = tile,
                    offset = offset,
                    scale = scale,
                    minimumLevel = minimumLevel,
                    maximumLevel = maximumLevel,
                    searchStatus = searchStatus,
                    level = level + 1,
                    tileSource = tileSource,
                    context = context
                )
            }
        }
    }
}
