package terrain

import app.terrain.TileDrawingInformation
import colortickets.ColorTransformationTicket
import io.attractions.renvelor.model.color.Color4
import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.renvelor.openGLLayer.texturemanagement.TileTicket
import mapbundle.TileSource

/**
 * One terrain as drawn in a frame: where and how it is layered, and the tiles to draw.
 *
 * Built by [app.terrain.TerrainsRenderingManager]; read through
 * [io.attractions.renvelor.context.TerrainTicketContext].
 */
data class Terrain(
    val terrainId: TerrainId,
    val tileSource: TileSource,
    val zIndex: Int,
    val elevation: Double,
    val preTransformAlpha: Float,
    val globalAlpha: Float,
    val preTransformMixColor: Color4,
    val baseColor: Color4,
    val colorTransformTicket: ColorTransformationTicket?,
    /** The tiles drawn with a texture (their own or a fallback). */
    val readyTiles: List<TileDrawingInformation>,
    /** Loaded textures of the children of drawn tiles, kept for the next zoom step. */
    val placeHolderTiles: List<TileTicket.Ready>
)
