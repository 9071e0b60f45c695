package io.attractions.renvelor.context

import android.graphics.Picture

/**
 * The drawing context for the background of the map view, combining the foreground drawing context
 * with the picture of the map layers.
 *
 * @param mapViewForegroundDrawContext The foreground drawing context.
 * @param mapLayersPicture The map layers picture.
 */
data class MapViewBackgroundDrawContext(
    private val mapViewForegroundDrawContext: MapViewTerrainFrameContext,
    val mapLayersPicture: Picture
) : MapViewTerrainFrameContext by mapViewForegroundDrawContext
