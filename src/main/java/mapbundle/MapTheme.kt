package mapbundle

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

    val tiles: List<TileIndex> get() = tileRange.indices

    /** Map units per tile pixel: a tile of level L spans 1/2^L map units. */
    val ipm: Double get() = 1.0 / (PowerOfTwo.of(zoomLevel) * tileSize)
}
