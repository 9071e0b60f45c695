/*
 * Opens a tile's texture streams from a map bundle, naming each file through Tile.fileNameFor from
 * one of the tile's file names and the tile index.
 */
package mapbundle

import bundle.BundleLocation
import io.attractions.renvelor.model.map.tile.Tile
import io.attractions.renvelor.model.map.tile.TileIndex
import java.io.InputStream

/**
 * Finds the texture files of a tile inside a map bundle.
 */
data class TileSource(val bundle: BundleLocation, val tile: Tile) {
    fun texture(index: TileIndex): InputStream = bundle.open(Tile.fileNameFor(tile.textureFileName, index))

    /**
     * The reflections, normals and lights textures are optional; each of these returns null when
     * the tile has no file name for it.
     */
    fun reflections(index: TileIndex): InputStream? = tile.reflectionsTextureFileName?.let { bundle.open(Tile.fileNameFor(it, index)) }

    fun normals(index: TileIndex): InputStream? = tile.normalsTextureFileName?.let { bundle.open(Tile.fileNameFor(it, index)) }

    fun lights(index: TileIndex): InputStream? = tile.lightsTextureFileName?.let { bundle.open(Tile.fileNameFor(it, index)) }

    fun exists(index: TileIndex): Boolean = bundle.exists(Tile.fileNameFor(tile.textureFileName, index))
}
