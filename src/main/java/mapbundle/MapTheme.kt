package mapbundle

import app.terrain.TerrainTile
import io.attractions.renvelor.model.map.tile.TileIndex
import io.attractions.utils.PowerOfTwo
import tiling.TileRange

/**
 * How one terrain of the map is drawn: its base colour, tile opacity and the tiles that cover it.
 */
data class MapTheme(
    val color: Int,
    val tilesOpacity: Double,
    val tileRange: TileRange,
    val tileSize: Int,
    val tileSource: TileSource,
    val dayNightMode: TileRendering.DayNightMode?,
) {
    /** The zoom level of the tiles. */
    val zoomLevel: Int get() = tileRange.start.level

    /** The most detailed tile level of the bundle. */
    val maxTileLevel: Int get() = zoomLevel

    /** The top-level tiles of the terrain: the bundle's tiles. */
    val tiles: List<TerrainTile> get() = tileRange.indices.map { TerrainTile(it, maxTileLevel) }

    /** The deepest single tile that contains every tile of the range. */
    val rootTile: TerrainTile
        get() {
            val end = TileIndex(zoomLevel, tileRange.start.row + tileRange.rowCount - 1, tileRange.start.column + tileRange.columnCount - 1)
            val level = (zoomLevel downTo 0).first { tileRange.start.atLevel(it) == end.atLevel(it) }
            return TerrainTile(tileRange.start.atLevel(level), maxTileLevel)
        }

    /** Map units per tile pixel: a tile of level L spans 1/2^L map units. */
    val ipm: Double get() = 1.0 / (PowerOfTwo.of(zoomLevel) * tileSize)
}
