/*
 * Builds the per-frame terrain render data for each configured terrain. It refines the theme's
 * tiles into a list of drawable tiles: tiles outside the view frustum are culled, and a tile
 * splits into its children while its projected edge stays longer than a pixel threshold.
 * TextureLocator then gives each drawn tile its own ready texture, or ancestor and replacement
 * fallbacks plus a pending normal ticket. Children of drawn tiles that are not drawn themselves
 * get low-priority requests, and the ready ones become placeholder tiles. Pending tickets of both
 * priorities are returned in a TerrainTicketContext, and the three callbacks forward tickets that
 * finish loading to the MapView.
 */
package app.terrain

import culling.FrustumCuller
import io.attractions.renvelor.model.geometry.vector.Vector3
import mapbundle.MapTheme
import io.attractions.renvelor.MapView
import io.attractions.renvelor.context.MapViewContext
import io.attractions.renvelor.context.MapViewFrameContext
import io.attractions.renvelor.context.TerrainTicketContext
import io.attractions.renvelor.model.color.Color4
import io.attractions.renvelor.model.geometry.vector.Vector2
import io.attractions.renvelor.model.map.tile.TileIndex
import io.attractions.renvelor.openGLLayer.texturemanagement.TextureManager
import io.attractions.renvelor.openGLLayer.texturemanagement.TileTicket
import mapbundle.TileSource
import colortickets.ColorTransformationTicket
import tickets.TileTicketKey
import terrain.Terrain

class TerrainsRenderingManager(
    private val mapView: MapView
) {


    /**
     * Handed to TextureLocator.locate for the normal-priority requests of drawn tiles, so their
     * loaded tickets reach the MapView through addTextureTicket.
     */
    private val lowPriorityTicketCallback: (TileTicket.Ready) -> Unit = { mainThreadTileTicket -> postLowPriorityTicketToMainThread(mainThreadTileTicket) }
    /**
     * Handed to requestLowPriorityTicket for placeholder children, so their loaded tickets reach
     * the MapView through enqueueTexture.
     */
    private val ticketCallback: (TileTicket.Ready) -> Unit = { mainThreadTileTicket -> postTicketToMainThread(mainThreadTileTicket) }
    /**
     * Passed to TextureManager.colorTransformFor, but only for terrains that define a
     * dayNightMode.
     */
    private val colorTransformCallback: (ColorTransformationTicket) -> Unit = { mainThreadTileColorTransformationTicket -> postColorTransformToMainThread(mainThreadTileColorTransformationTicket) }

    private fun collectTiles(
        terrain: MapTheme,
        tilePixelRatio: Float,
        context: MapViewContext.Factory.ResolvedMapViewContext,
        frustum: FrustumCuller,
        mapSpanForDp: Float
    ): List<TerrainTile> {
        // Calculate the tile size ratio: combines the mapView's actual tile size (in pixels)
        // with the small rendering pixel unit
        val tileSizeRatio = context.defaultTerrain.tileSize / tilePixelRatio

        val result = mutableListOf<TerrainTile>()
        // Each of the theme's tiles is refined on its own, and a tile that is fully culled adds
        // nothing, so the result can be empty.
        for (tile in terrain.tiles) {
            collectDrawableTiles(
                tile = tile,
                threshold = tileSizeRatio,
                tileSource = terrain.tileSource,
                context = context,
                frustum = frustum,
                mapSpanForDp = mapSpanForDp,
                rootTileIndex = terrain.rootTile.tileIndex   // pass ROOT index
            )?.let { result.addAll(it) }
        }
        return result
    }


    /**
     * Returns child indices of drawn tiles that are not drawn themselves. Example: if tile A is
     * drawn and none of its four children are, all four child indices come back; any child that is
     * also in the list is removed by the set difference.
     */
    private fun uniqueTileIndices(tiles: List<TerrainTile>): Set<TileIndex> {
        val drawableIndices: Set<TileIndex> = tiles.fold(mutableSetOf<TileIndex>()) { acc, tile ->
            acc.add(tile.tileIndex)
            acc
        }
        val childrenIndices: Set<TileIndex> = tiles.fold(mutableSetOf<TileIndex>()) { acc, tile ->
            acc.addAll(tile.tileIndex.children)
            acc
        }

        return childrenIndices - drawableIndices
    }

    private fun postTicketToMainThread(mainThreadTileTicket: TileTicket.Ready) {
        mapView.enqueueTexture(mainThreadTileTicket)
    }

    private fun postLowPriorityTicketToMainThread(mainThreadTileTicket: TileTicket.Ready) {
        mapView.addTextureTicket(mainThreadTileTicket)
    }

    private fun postColorTransformToMainThread(mainThreadTileColorTransformationTicket: ColorTransformationTicket) {
        mapView.addTileColorTransformation(mainThreadTileColorTransformationTicket)
    }

    private fun computeTileBounds(
        offset: Vector2,
        scale: Float,
        mapSpanForDp: Float
    ): Pair<Vector3, Vector3> {
        // The tile square runs from offset/scale to offset/scale plus 1/scale. For example, offset
        // (2,3) with scale 4 gives min (0.5, 0.75) and max (0.75, 1.0). Both corners use
        // mapSpanForDp as z, so the box is flat.
        val s = 1f / scale
        val min = offset.times(s).let { Vector3(it, mapSpanForDp) }
        val max = min + Vector3(s, s, 0f)
        return min to max
    }

    private fun collectDrawableTiles(
        tile: TerrainTile,
        threshold: Float,
        tileSource: TileSource,
        context: MapViewContext.Factory.ResolvedMapViewContext,
        frustum: FrustumCuller,
        mapSpanForDp: Float,
        rootTileIndex: TileIndex
    ): List<TerrainTile>? {
        // The offset and scale for this index place the tile's square in map space, the same way
        // buildRenderFrame places it later.
        val (offset, scale) = context.getTileOffsetAndScale(tile.tileIndex)

        val (min, max) = computeTileBounds(offset, scale, mapSpanForDp)
        // A culled subtree returns null rather than an empty list, and callers skip it through
        // let.
        if (!frustum.intersects(min, max)) return null

        val shouldSplit = shouldSubdivide(
            tile = tile,
            mapSpanForDp = mapSpanForDp,
            min = min,
            max = max,
            threshold = threshold,
            context = context
        )

        // When a tile splits but all of its children are culled, the fold yields an empty list, so
        // nothing is drawn for that area rather than the coarser tile.
        return if (shouldSplit) {
            tile.children.fold(mutableListOf<TerrainTile>()) { acc, child ->
                collectDrawableTiles(
                    tile = child,
                    threshold = threshold,
                    tileSource = tileSource,
                    context = context,
                    frustum = frustum,
                    mapSpanForDp = mapSpanForDp,
                    rootTileIndex = rootTileIndex
                )?.let(acc::addAll)
                acc
            }.toList()
        } else {
            listOf(tile)
        }
    }



    // Determines if a tile should be subdivided based on screen-space size
    private fun shouldSubdivide(
        tile: TerrainTile,
        mapSpanForDp: Float,
        min: Vector3,
        max: Vector3,
        threshold: Float,
        context: MapViewContext.Factory.ResolvedMapViewContext
    ): Boolean {
        // Prevent subdivision if already at max level.
        if (tile.tileIndex.level >= context.defaultTerrain.maxTileLevel) return false

        // The threshold is in the same units as these projected edges, which are pixel-scaled.
        val viewSize = context.viewSize
        val tileSize = context.defaultTerrain.tileSize

        // Tile corners
        val corners = listOf(
            min,
            Vector3(max.x, min.y, mapSpanForDp),
            max,
            Vector3(min.x, max.y, mapSpanForDp)
        )

        // Transform corners to screen space
        val worldTransformed = corners.map {
            // The projected x and y are multiplied by half the view size, so a span of 2 in
            // projected units equals the full view width or height.
            it.transform(context.viewProjectionMatrix)
                .toVector2()
                .multiply(viewSize)
                .divide(2f)
        }

        // Compute max edge length
        val maxLength = maxOf(
            (worldTransformed[1] - worldTransformed[0]).length,
            (worldTransformed[2] - worldTransformed[1]).length,
            (worldTransformed[3] - worldTransformed[2]).length,
            (worldTransformed[0] - worldTransformed[3]).length
        )

        // The threshold is tileSize / tilePixelRatio. For example, tileSize 256 with a ratio of 2
        // gives 128: a tile whose longest projected edge is 130 splits, while one at 120 is drawn
        // as is.
        return maxLength > threshold
    }


    /**
     * Prepares terrain render data for the given frame.
     *
     * This function:
     *  1. Collects tiles visible in the current camera view.
     *  2. Determines the best texture for each tile using [TextureLocator.locate].
     *  3. Gathers normal, low-priority, and color-transform tickets for asynchronous texture loading.
     *  4. Returns a [TerrainTicketContext] containing:
     *      - Terrain render data
     *      - Normal texture tickets
     *      - Low-priority tickets
     */
    fun buildRenderFrame(frameContext: MapViewFrameContext.Companion.TimedFrameContext): TerrainTicketContext {
        // A single culler serves every terrain in the frame, because it depends only on the
        // frame's view-projection matrix.
        val frustumCuller = FrustumCuller(frameContext.viewProjectionMatrix)

        val terrainsRenderData = mutableListOf<Terrain>()
        // Holds the Pending.Normal tickets from TextureLocator.
        val pendingNormalTickets = mutableListOf<TileTicket.Pending.Normal>()
        val pendingLowPriorityTickets = mutableListOf<TileTicket.Pending.LowPriority>()

        // Configurations whose id has no entry in allTerrains are skipped without producing a
        // Terrain.
        frameContext.terrainConfigurations.forEach { terrainConfiguration ->
            // Get the terrain definition based on configuration ID
            val terrain = frameContext.allTerrains[terrainConfiguration.id] ?: return@forEach

            // Fetch color transform ticket for this terrain (if defined)
            val colorTransformTicket = terrain.dayNightMode?.let {
                TextureManager.colorTransformFor(it, colorTransformCallback)
            }

            // The span uses master elevation plus the layer offset, the same sum later stored as
            // the Terrain's elevation. Culling and subdivision therefore test tiles at the layer's
            // own height.
            val mapSpanForDp = frameContext
                .getMapSpanForDp(terrainConfiguration.elevationAboveDefaultTerrain + frameContext.masterElevation)
                .toFloat()

            // Collect visible tiles as a list
            val tiles =
                collectTiles(
                    terrain = terrain,
                    tilePixelRatio = terrainConfiguration.tilePixelRatio,
                    context = frameContext,
                    frustum = frustumCuller,
                    mapSpanForDp = mapSpanForDp
                )

            // Each drawn tile yields either its own ready texture with no ticket, or fallback
            // textures (possibly none) together with its pending normal ticket.
            val searchResults = tiles.map { tile ->
                val (offset, scale) = frameContext.getTileOffsetAndScale(tile.tileIndex)
                // Locate texture for this tile and collect it after collecting placeHolder textures
                TextureLocator.locate(
                    tile = tile,
                    offset = offset,
                    scale = scale,
                    tileSource = terrain.tileSource,
                    mapViewCameraContext = frameContext,
                    tileLoadedCallback = lowPriorityTicketCallback
                )
            }

            // Only tiles whose own texture is still loading carry a ticket, and these are
            // collected across all terrains in the frame.
            val normalTickets = searchResults
                .mapNotNull { it.ticket }

            pendingNormalTickets.addAll(normalTickets)

            // Indices of child tiles that are not drawn themselves
            val parentTileIndices = uniqueTileIndices(tiles = tiles)

            // Queue a low priority ticket for each tile
            val readyTiles = parentTileIndices.mapNotNull { tileIndex ->
                // Request low-priority ticket and collect it
                when (
                    val result = TextureManager.requestLowPriorityTicket(
                        ticketKey = TileTicketKey(
                            tileSource = terrain.tileSource,
                            index = tileIndex
                        ),
                        onLoadedCallback = ticketCallback
                    )
                ) {
                    is TileTicket.Ready -> result
                    is TileTicket.Pending.Normal -> throw Exception("TerrainsRenderingManager | PendingTileTicket found when PendingTileLowPriorityTicket was expected")
                    is TileTicket.Pending.LowPriority -> {
                        // A pending low-priority request goes back to the caller and gives no
                        // placeholder this frame. A Pending.Normal answer to a low-priority
                        // request throws instead.
                        pendingLowPriorityTickets.add(result)
                        null
                    }
                }
            }

            // Store the terrain render data for this frame
            terrainsRenderData.add(
                Terrain(
                    terrainId = terrainConfiguration.id,
                    tileSource = terrain.tileSource,
                    zIndex = terrainConfiguration.zIndex,
                    elevation = frameContext.masterElevation + terrainConfiguration.elevationAboveDefaultTerrain,
                    preTransformAlpha = terrainConfiguration.alpha,
                    globalAlpha = terrainConfiguration.layerAlpha,
                    preTransformMixColor = terrainConfiguration.mixColor,
                    baseColor = Color4(terrain.color),
                    colorTransformTicket = colorTransformTicket,
                    readyTiles = searchResults.mapNotNull { it.tiles }.flatten(),
                    placeHolderTiles = readyTiles
                )
            )
        }

        // The terrain list follows terrainConfigurations order; zIndex is stored on each Terrain
        // but not applied here.
        return TerrainTicketContext(
            terrainsToRender = terrainsRenderData,
            mainThreadPendingNormalPriorityTickets = pendingNormalTickets,
            mainThreadPendingLowPriorityTickets = pendingLowPriorityTickets
        )
    }

}
