/*
 * Builds map tiles from images stored in a media item. For each tile index it loads a colour image
 * from "tiles" and, when their formats are given, reflection and lighting images from "reflection"
 * and "lighting". It then combines the three into one Tile. Each load returns its bitmap directly
 * from ImageLoader. As a data class, two sources are equal when their media item and all three
 * format strings match.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import app.display.DisplayScale

import android.graphics.Bitmap

import cynelia.com.occasio.io.types.data.individual.image.ImageRequest
import cynelia.com.occasio.io.types.data.media.MediaItem

import cynelia.com.occasio.loaders.ImageLoader

import tiles.TileSource.Tile
import io.attractions.renvelor.model.map.tile.TileIndex

import tiles.TileSource

data class MediaItemBitmapTileSource(
        private val mediaItem: MediaItem,
        private val colorFormat: String,
        private val reflectionsFormat: String?,
        private val lightingFormat: String?
) : TileSource {

    private fun loadImageFromPath(folder: String, tileIndex: TileIndex, format: String, mediaItem: MediaItem): Bitmap? {
        // With level 3, x 1, y 2 and format "png" in folder "tiles", the path is
        // "tiles/3.1.2.png".
        val imageLoader = ImageLoader(ImageRequest.Params(
                mediaItem,
                "$folder/${tileIndex.level}.${tileIndex.x}.${tileIndex.y}.$format",
                ImageRequest.Params.Mode.Normal,
                DisplayScale.None,
                null,
                null))

        // Whatever the loader returns is passed through unchanged, including null.
        return imageLoader.load(null)
    }

    override fun invoke(tileIndex: TileIndex): Tile {
        val tile = loadImageFromPath("tiles", tileIndex, colorFormat, mediaItem)
        // A null format skips the load, so that layer of the Tile is null.
        val reflections = reflectionsFormat?.let { loadImageFromPath("reflection", tileIndex, it, mediaItem) }
        val lighting = lightingFormat?.let { loadImageFromPath("lighting", tileIndex, it, mediaItem) }
        return Tile(image = tile, reflection = reflections, lighting = lighting)
    }

}
