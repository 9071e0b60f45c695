package app.terrain

import io.attractions.renvelor.model.map.tile.TileIndex

/**
 * A tile of a terrain's tile tree, which goes no deeper than [maxLevel] (the level of the
 * bundle's most detailed tiles).
 *
 * Connections:
 *  - The top-level tiles come from [mapbundle.MapTheme.tiles].
 *  - [TerrainsRenderingManager] splits a tile into its [children] while it is large on screen.
 *  - [TextureLocator] draws a tile whose texture is not ready with its [replacements].
 */
data class TerrainTile(val tileIndex: TileIndex, val maxLevel: Int) {
    /** The four tiles one level deeper; none at [maxLevel]. */
    val children: List<TerrainTile>
        get() = if (tileIndex.level < maxLevel) tileIndex.children.map { TerrainTile(it, maxLevel) } else emptyList()

    /** The tiles that can stand in for this one (its children); null at [maxLevel]. */
    val replacements: List<TerrainTile>?
        get() = children.takeIf { it.isNotEmpty() }
}
