package texture

import io.attractions.renvelor.model.geometry.vector.Vector2

/**
 * Maps a tile's texture coordinates (0..1) into the part of a texture that covers the tile:
 * texture = [offset] + coordinate * [scale]. A tile drawn with an ancestor's texture uses the
 * ancestor's sub-region; a tile drawn with its own texture uses [identity].
 */
data class TextureTransform(val offset: Vector2, val scale: Float) {
    companion object {
        fun identity() = TextureTransform(Vector2(0f, 0f), 1f)
    }
}
