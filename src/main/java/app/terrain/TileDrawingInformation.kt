package app.terrain

import texture.TextureTransform
import io.attractions.renvelor.model.geometry.vector.Vector2
import io.attractions.renvelor.openGLLayer.texturemanagement.TileTicket

/**
 * Holds all required drawing information for a single tile.
 *
 * Connections:
 *  - Returned by [TextureLocator.locate].
 *  - Used by [TerrainsRenderingManager] to construct final terrain render data.
 */
data class TileDrawingInformation(
    val ticket: TileTicket.Ready,
    val offset: Vector2,
    val scale: Float,
    val textureTransform: TextureTransform
)
