/*
 * Holds the fixed description of a loaded map: coordinate bounds, a default terrain theme plus
 * auxiliary ones, buildings, a projection, an optional path network and optional colour and light
 * modes. Callers get it through create, which returns the private Impl typed as BoundedMapContext.
 * That sealed sub-interface adds values and helpers derived from the stored data: one terrain map
 * keyed by TerrainId, the centre of the bounds, a level lookup across buildings, clamping a point
 * into the bounds, and projection of geographic coordinates. Impl never changes its values after
 * construction, and two instances are equal when all nine constructor values match.
 */
package io.attractions.renvelor.context

import io.attractions.renvelor.model.map.Building
import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.renvelor.model.opengl.colortransformation.LightsMode
import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.renvelor.model.routes.PathNetwork2
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.utils.UnsynchronizedLazy
import io.attractions.renvelor.model.map.LevelInfo
import mapbundle.BoundingBox
import mapbundle.MapTheme
import projection.MapProjection
import kotlin.math.max
import kotlin.math.min

interface MapContext {
    val coordinateBounds: BoundingBox<MapPoint>
    val defaultTerrain: MapTheme
    val auxiliaryTerrains: Map<TerrainId.Auxiliary, MapTheme>
    val buildings: Set<Building>
    val pathNetwork: PathNetwork2?
    val mapProjection: MapProjection
    val colorTransformationMode: ColorTransformationMode?
    val lightsMode: LightsMode?

    companion object {
        // The arguments are passed by position, in Impl's constructor order, where mapProjection
        // comes before pathNetwork. Keep both lists in step when adding or reordering parameters.
        fun create(
            coordinateBounds: BoundingBox<MapPoint>,
            defaultTerrain: MapTheme,
            auxiliaryTerrains: Map<TerrainId.Auxiliary, MapTheme>,
            buildings: Set<Building>,
            mapProjection: MapProjection,
            pathNetwork: PathNetwork2?,
            colorTransformationMode: ColorTransformationMode?,
            lightsMode: LightsMode?,
            isAuthorized: Boolean,
        ): BoundedMapContext =
            Impl(
                coordinateBounds,
                defaultTerrain,
                auxiliaryTerrains,
                buildings,
                mapProjection,
                pathNetwork,
                colorTransformationMode,
                lightsMode,
                isAuthorized
            )

        private class Impl(
            override val coordinateBounds: BoundingBox<MapPoint>,
            override val defaultTerrain: MapTheme,
            override val auxiliaryTerrains: Map<TerrainId.Auxiliary, MapTheme>,
            override val buildings: Set<Building>,
            override val mapProjection: MapProjection,
            override val pathNetwork: PathNetwork2?,
            override val colorTransformationMode: ColorTransformationMode?,
            override val lightsMode: LightsMode?,
            override val isAuthorized: Boolean,
        ) : BoundedMapContext {

            // Built once at construction: TerrainId.Default maps to defaultTerrain, followed by
            // every auxiliary entry. With Map `+`, an entry on the right replaces a left entry
            // that has an equal key.
            override val allTerrains: Map<TerrainId, MapTheme> = mapOf(TerrainId.Default to defaultTerrain) + auxiliaryTerrains

            // Delegated to UnsynchronizedLazy with a lambda instead of being computed in the
            // constructor like allTerrains.
            override val boundsCentre: MapPoint by UnsynchronizedLazy {
                // The midpoint of the two corners. For example, min (0, 0) and max (10, 4) add to
                // (10, 4), and halving gives (5, 2).
                coordinateBounds.min.add(coordinateBounds.max).dividedBy(2.0)
            }

            // Goes straight to mapProjection. The frame context's toWorldPoint reaches the
            // projection through this method.
            override fun projectToMapPoint(geographicCoordinate: GeographicCoordinate): MapPoint =
                mapProjection.project(geographicCoordinate)

            // Walks buildings in the set's iteration order and returns the first building that has
            // a level with an equal levelId, paired as LevelInfo. If two buildings share a
            // levelId, the set order decides which one wins. Returns null when no building has it.
            override fun findLevel(levelId: LevelId): LevelInfo? =
                buildings.firstNotNullOfOrNull { building ->
                    building.levels
                        .find { level -> level.levelId == levelId }
                        ?.let { level -> LevelInfo(building, level) }
                }

            // Each axis is clamped on its own, first raising to min and then lowering to max. With
            // x bounds 0..10, x = -3 becomes max(-3, 0) = 0, and x = 12 becomes min(12, 10) = 10.
            // If min exceeds max on an axis, the result is always that axis's max.
            override fun clampToBounds(position: MapPoint): MapPoint =
                MapPoint(
                    x = min(
                        max(position.x, coordinateBounds.min.x),
                        coordinateBounds.max.x
                    ),
                    y = min(
                        max(position.y, coordinateBounds.min.y),
                        coordinateBounds.max.y
                    )
                )

            // Only the constructor values are compared. allTerrains and boundsCentre are derived
            // from them, so they need no separate check.
            override fun equals(other: Any?): Boolean =
                other is Impl &&
                        other.coordinateBounds == coordinateBounds &&
                        other.defaultTerrain == defaultTerrain &&
                        other.auxiliaryTerrains == auxiliaryTerrains &&
                        other.buildings == buildings &&
                        other.mapProjection == mapProjection &&
                        other.pathNetwork == pathNetwork &&
                        other.colorTransformationMode == colorTransformationMode &&
                        other.lightsMode == lightsMode &&
                        other.isAuthorized == isAuthorized

            // Combines the same nine values as equals with the usual 31 multiplier. For the
            // nullable fields, Kotlin's Any?.hashCode() gives 0 for null, so a missing path
            // network or mode cannot throw here.
            override fun hashCode(): Int {
                var result = coordinateBounds.hashCode()
                result = 31 * result + defaultTerrain.hashCode()
                result = 31 * result + auxiliaryTerrains.hashCode()
                result = 31 * result + buildings.hashCode()
                result = 31 * result + mapProjection.hashCode()
                result = 31 * result + pathNetwork.hashCode()
                result = 31 * result + colorTransformationMode.hashCode()
                result = 31 * result + lightsMode.hashCode()
                result = 31 * result + isAuthorized.hashCode()
                return result
            }

            // isAuthorized is printed under the label "authorized".
            override fun toString() =
                "Impl(" +
                        "coordinateBounds=$coordinateBounds, " +
                        "defaultTerrain=$defaultTerrain, " +
                        "auxiliaryTerrains=$auxiliaryTerrains, " +
                        "buildings=$buildings, " +
                        "mapProjection=$mapProjection, " +
                        "pathNetwork=$pathNetwork, " +
                        "colorTransformationMode=$colorTransformationMode, " +
                        "lightsMode=$lightsMode, " +
                        "authorized=$isAuthorized)"
        }

        // Being sealed, it can only be implemented in this module and package, which keeps Impl
        // the implementation handed out by create.
        sealed interface BoundedMapContext : MapContext {
            val allTerrains: Map<TerrainId, MapTheme>
            val boundsCentre: MapPoint
            val isAuthorized: Boolean

            fun findLevel(levelId: LevelId): LevelInfo?

            fun clampToBounds(position: MapPoint): MapPoint

            fun projectToMapPoint(geographicCoordinate: GeographicCoordinate): MapPoint
        }
    }
}
