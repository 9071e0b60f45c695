package io.attractions.renvelor.model.map.tile

import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.utils.PowerOfTwo

/**
 * The address of a map tile: its zoom [level], [row] (y) and [column] (x).
 */
data class TileIndex(val level: Int, val row: Int, val column: Int) {
    val x: Int get() = column
    val y: Int get() = row

    /** The map point at the middle of this tile. */
    val center: MapPoint get() = MapPoint((x + 0.5) / PowerOfTwo.of(level), (y + 0.5) / PowerOfTwo.of(level))

    /**
     * The same area addressed [levelOffset] levels deeper: each level doubles the rows and
     * columns (a negative offset halves them).
     */
    fun withOffset(levelOffset: Int): TileIndex =
        if (levelOffset >= 0) TileIndex(level + levelOffset, row shl levelOffset, column shl levelOffset)
        else TileIndex(level + levelOffset, row shr -levelOffset, column shr -levelOffset)
}
