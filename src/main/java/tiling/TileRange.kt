package tiling

import io.attractions.renvelor.model.map.tile.TileIndex

/**
 * A block of tiles on one level: [rowCount] rows and [columnCount] columns from [start].
 */
data class TileRange(val start: TileIndex, val rowCount: Int, val columnCount: Int) {
    /** Every tile index of the block, row by row. */
    val indices: List<TileIndex>
        get() = (0 until rowCount).flatMap { r -> (0 until columnCount).map { c -> TileIndex(start.level, start.row + r, start.column + c) } }
}
