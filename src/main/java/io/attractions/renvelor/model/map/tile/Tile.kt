package io.attractions.renvelor.model.map.tile

/**
 * The texture files of a terrain's tiles. Each name is a pattern in which `{level}`, `{x}` and
 * `{y}` stand for the tile's address, for example `tiles/{level}.{x}.{y}.png`.
 */
data class Tile(
    val textureFileName: String,
    val reflectionsTextureFileName: String?,
    val normalsTextureFileName: String?,
    val lightsTextureFileName: String?,
) {
    companion object {
        fun fileNameFor(pattern: String, index: TileIndex): String =
            pattern.replace("{level}", index.level.toString()).replace("{x}", index.x.toString()).replace("{y}", index.y.toString())
    }
}
