// Stand-in for the map OpenGL renderer layer: the key of a tile texture
// in the texture manager.
package tickets

import io.attractions.renvelor.model.map.tile.TileIndex
import mapbundle.TileSource

/** Names the texture of the tile [index] of [tileSource]. */
data class TileTicketKey(val tileSource: TileSource, val index: TileIndex)
