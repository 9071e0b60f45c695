// Stand-in for the map OpenGL renderer layer's tile source: the
// renderer asks a source for the images of each tile it draws. Only the interface and the loaded
// tile it hands back stand here; the project's sources (MediaItemBitmapTileSource) load the images.
package tiles

import android.graphics.Bitmap
import io.attractions.renvelor.model.map.tile.TileIndex

/**
 * Gives the images of a map tile.
 */
interface TileSource {
    operator fun invoke(tileIndex: TileIndex): Tile

    /** A tile's colour image and its optional reflection and lighting images; null when not loaded. */
    data class Tile(val image: Bitmap?, val reflection: Bitmap?, val lighting: Bitmap?)
}
