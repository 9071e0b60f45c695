package io.attractions.renvelor.model.map.tile

import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.renvelor.model.geometry.vector.Vector2
import io.attractions.utils.PowerOfTwo
import texture.TextureTransform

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

    /** The four tiles one level deeper that cover this tile. */
    val children: List<TileIndex>
        get() = listOf(0, 1).flatMap { r -> listOf(0, 1).map { c -> TileIndex(level + 1, row * 2 + r, column * 2 + c) } }

    /** The tile of [level] (not deeper than this one) that contains this tile. */
    fun atLevel(level: Int): TileIndex = withOffset(level - this.level)

    /**
     * The part of this tile's texture that covers [descendant]: a tile two levels deeper at
     * column offset 1 and row offset 2 takes scale 1/4 and offset (1/4, 2/4).
     */
    fun transformTo(descendant: TileIndex): TextureTransform {
        val levels = descendant.level - level
        val scale = 1f / PowerOfTwo.of(levels).toFloat()
        return TextureTransform(
            Vector2(
                (descendant.x - (x shl levels)) * scale,
                (descendant.y - (y shl levels)) * scale
            ),
            scale
        )
    }
}
