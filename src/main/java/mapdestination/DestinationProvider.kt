package mapdestination

import android.util.Log
import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.positioning.model.coordinate.GeographicCoordinateProvider
import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.positioning.model.coordinate.LocationProvider
import io.attractions.renvelor.context.MapContext

/**
 * Resolves to null while a dynamic coordinate has no entry in the locations queue.
 */
data class DestinationProvider(val coordinate: GeographicCoordinateProvider, val levelId: LevelId?) {
    fun resolve(mapContext: MapContext.Companion.BoundedMapContext, locationsQueue: Map<LocationProvider, AnimatingLocation>): AnimatingDestination? {
        // First, resolve the coordinate, using the queued locations for dynamic providers
        val animatingCoordinate = coordinate.toAnimatingCoordinate(locationsQueue) ?: return null

        // Then, find the terrain of the level. An unknown level, or one missing from the
        // current map context, falls back to the default terrain.
        val terrainId = when (levelId) {
            null -> TerrainId.Default
            is LevelId.Unknown -> TerrainId.Default
            is LevelId.Known -> {
                // A miss here logs a warning and uses the default terrain rather than failing.
                val level = mapContext.findLevel(levelId)?.level
                val terrainId = level?.terrainId
                if (terrainId == null) {
                    Log.w("RenveLor", "LevelId ${levelId.id} does not exist in the current map context. Falling back to the default terrain")
                }
                terrainId ?: TerrainId.Default
            }
        }
        val destination = Destination(animatingCoordinate.geographicCoordinate, terrainId)
        // The animation flag comes from the coordinate; fixed coordinates are never animating.
        return AnimatingDestination(destination, animatingCoordinate.isAnimating)
    }
}
