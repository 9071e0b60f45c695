/*
 * Builds the per-frame view context: one frame time, a resolved camera context and a terrain
 * animation context, plus the shapes, location markers, viewport effects, animating locations and
 * journeys to draw. Impl hands every camera and terrain member it does not override to the two
 * objects it was given (Kotlin `by` delegation). Members such as worldRootTile,
 * viewProjectionMatrix, viewSize and masterElevation come from those objects. On top of them it
 * converts between geographic coordinates, map points, world points and screen pixels. World
 * points are map points scaled by 2^level of worldRootTile and shifted so that tile is the origin,
 * with z taken from the caller. Screen-to-map goes the other way, casting a ray through an
 * inverted matrix onto the ground plane and then undoing that offset.
 */
package io.attractions.renvelor.context

import io.attractions.renvelor.model.geometry.vector.Vector3
import io.attractions.renvelor.context.MapViewContext.Factory.ResolvedMapViewContext as InternalMapViewCameraContext
import io.attractions.renvelor.context.TerrainAnimationContext as AnimatingTerrainConfigurations
import io.attractions.positioning.model.coordinate.LocationProvider
import io.attractions.renvelor.model.opengl.journey.Journey
import routeresults.AnimatingRoutes as AnimatingJourney
import mapdestination.AnimatingLocation
import markers.AnimatingLocationMarker
import shapes.Shape
import io.attractions.renvelor.model.coordinate.ScreenPointCoordinate
import io.attractions.renvelor.model.geometry.vector.Vector2
import io.attractions.renvelor.model.map.tile.TileIndex
import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.renvelor.model.opengl.level.TerrainLayer
import io.attractions.renvelor.model.state.CameraPositionState
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.utils.PowerOfTwo
import viewport.ViewportConfig

/**
 * Sealed, so callers can only obtain instances through create. The helper below narrows any
 * instance to TimedFrameContext without a cast.
 */
sealed interface MapViewFrameContext : MapViewContext {
    fun toMapPoint(
        screenPointCoordinate: ScreenPointCoordinate,
    ): MapPoint

    /**
     * Returns null when there is no default terrain configuration or the depth at the point is
     * infinite.
     */
    fun getScaleAt(coordinate: GeographicCoordinate): Float?

    companion object {
        // TimedFrameContext is the only subtype of this sealed interface
        fun MapViewFrameContext.asTimedFrameContext(): TimedFrameContext =
            when (this) {
                is TimedFrameContext -> this
            }

        // Returns the wider TimedFrameContext so per-frame code can reach the camera and terrain
        // members directly.
        fun create(
            time: Long,
            internalMapViewCameraContext: InternalMapViewCameraContext,
            animatingTerrainConfigurations: AnimatingTerrainConfigurations,
            shapes: List<Shape>,
            animatingLocationMarkers: List<AnimatingLocationMarker>,
            effects: ViewportConfig,
            animatingLocations: Map<LocationProvider, AnimatingLocation>,
            animatingJourneys: Map<Journey, AnimatingJourney?>,
        ): TimedFrameContext =
            Impl(
                time,
                internalMapViewCameraContext,
                animatingTerrainConfigurations,
                shapes,
                animatingLocationMarkers,
                effects,
                animatingLocations,
                animatingJourneys
            )

        // Implements TimedFrameContext by delegation. Any camera or terrain member not overridden
        // in this class is answered by internalMapViewCameraContext or
        // animatingTerrainConfigurations.
        private class Impl(
            override val time: Long,
            private val internalMapViewCameraContext: InternalMapViewCameraContext,
            private val animatingTerrainConfigurations: AnimatingTerrainConfigurations,
            override val shapes: List<Shape>,
            override val animatingLocationMarkers: List<AnimatingLocationMarker>,
            override val effects: ViewportConfig,
            private val animatingLocations: Map<LocationProvider, AnimatingLocation>,
            override val animatingJourneys: Map<Journey, AnimatingJourney?>,
        ) : TimedFrameContext,
            InternalMapViewCameraContext by internalMapViewCameraContext,
            AnimatingTerrainConfigurations by animatingTerrainConfigurations {

            // Rebuilt on every read from the delegated cameraPosition. This frame is passed in, so
            // the conversion can use its projections.
            override val cameraState: CameraPositionState
                get() = cameraPosition.toCameraPositionState(this)

            // Geographic coordinate to map point through mapProjection, then to world point with
            // elevation as z, then to pixels. The declared return type is nullable, but
            // worldToScreen always yields a value here.
            override fun toScreenPoint(geographicCoordinate: GeographicCoordinate, elevation: Double) =
                worldToScreen(mapPointToWorldPoint(mapProjection.project(geographicCoordinate), elevation))

            // Passes elevation through as the world z coordinate.
            override fun toWorldPoint(geographicCoordinate: GeographicCoordinate, elevation: Double) =
                mapPointToWorldPoint(projectToMapPoint(geographicCoordinate), elevation)

            // The value named distanceToCamera becomes z unchanged, and x and y are placed
            // relative to worldRootTile.
            fun mapPointToWorldPoint(
                mapPoint: MapPoint,
                distanceToCamera: Double,
            ): Vector3 = mapPoint.toWorldCoordinate(worldRootTile, distanceToCamera)

            // Uses the current frame's inverse view-projection matrix, so the result is where the
            // touch ray meets the ground plane as the camera sees it now.
            override fun toMapPoint(screenPointCoordinate: ScreenPointCoordinate): MapPoint =
                screenToWorld(screenPointCoordinate).let { worldCoordinate ->
                    worldCoordinate.toMapPoint()
                }

            // Unlike toMapPoint, this builds the view matrix for the given distance instead of the
            // current camera. Callers can use it to ask what map point a screen point would hit at
            // another zoom.
            override fun screenToMapPoint(
                screenPointCoordinate: ScreenPointCoordinate,
                distanceToCamera: Double,
            ): MapPoint =
                screenToWorldAt(screenPointCoordinate, distanceToCamera).let { worldCoordinate ->
                    worldCoordinate.toMapPoint()
                }

            // The scale is measured on the default terrain layer. A frame whose configurations
            // lack TerrainId.Default has no such layer, so it returns null.
            override fun getScaleAt(coordinate: GeographicCoordinate): Float? {
                val defaultTerrainConfiguration =
                    terrainConfigurations
                        .firstOrNull { terrainConfig -> terrainConfig.id == TerrainId.Default }
                        ?: return null
                // The default layer's height: the shared master elevation plus that layer's own
                // offset.
                val elevation = masterElevation + defaultTerrainConfiguration.elevationAboveDefaultTerrain
                // The coordinate is placed at the world z given by getMapSpanForDp(elevation), and
                // depthAt reads its depth factor. An infinite factor cannot become a usable scale,
                // so it yields null.
                val scaleFactorAtLocation =
                    depthAt(toWorldPoint(coordinate, getMapSpanForDp(elevation)))
                        .takeIf { it != Float.POSITIVE_INFINITY } ?: return null

                // Converts the depth factor to a scale in projection units. For example, a factor
                // of 0.5 at root level 3 (2^3 = 8) with a projection scale factor of 1.2 gives 0.5
                // × 8 × 1.2 = 4.8.
                return (scaleFactorAtLocation * PowerOfTwo.of(worldRootTile.level) * mapProjection.scaleFactor(coordinate)).toFloat()
            }

            // Relies on viewProjectionMatrixInverse from the camera context being consistent with
            // viewProjectionMatrix. Otherwise worldToScreen and toMapPoint would not reverse each
            // other.
            private fun screenToWorld(screenCoordinate: ScreenPointCoordinate): Vector3 =
                screenCoordinate.intersectTerrain(
                    viewProjectionMatrixInverse,
                    TerrainLayer.groundPlane,
                    viewSize.x,
                    viewSize.y
                )

            // Computes a new inverse matrix on every call, which costs more than screenToWorld's
            // stored inverse.
            private fun screenToWorldAt(
                screenCoordinate: ScreenPointCoordinate,
                distanceToCamera: Double,
            ): Vector3 =
                screenCoordinate.intersectTerrain(
                    getViewMatrixForScale(distanceToCamera).inverse(),
                    TerrainLayer.groundPlane,
                    viewSize.x,
                    viewSize.y
                )

            // Normalized device coordinates are mapped to pixels, with y pointing down
            fun worldToScreen(worldPoint: Vector3): ScreenPointCoordinate =
                worldPoint.transform(viewProjectionMatrix)
                    .toVector2()
                    .multiply(Vector2(1f, -1f))
                    .plus(Vector2(1f, 1f))
                    .divide(2f)
                    .let { normalizedScreenCoordinate ->
                        ScreenPointCoordinate(
                            x = normalizedScreenCoordinate.x * width,
                            y = normalizedScreenCoordinate.y * height
                        )
                    }

            // Subtracting the tile origin in Double before converting to Float keeps points near
            // the root tile small. For example, at level 2 a map x of 0.3 becomes 1.2, and with
            // origin.x = 1 it becomes 0.2. Converting 1.2 to Float first and then subtracting
            // would lose more precision on large maps.
            private fun MapPoint.toWorldCoordinate(
                origin: TileIndex,
                distanceToCamera: Double,
            ): Vector3 {
                // 2^level: how many root-level tiles span one map unit.
                val tileScale = PowerOfTwo.of(origin.level)
                return Vector3(
                    x = (x * tileScale - origin.x).toFloat(),
                    y = (y * tileScale - origin.y).toFloat(),
                    z = distanceToCamera.toFloat()
                )
            }

            // Reverses the world offset by adding worldRootTile back and dividing by the delegated
            // mapToWorldScale. The z component is dropped.
            private fun Vector3.toMapPoint(): MapPoint {
                val newX = (x.toDouble() + worldRootTile.x) / mapToWorldScale
                val newY = (y.toDouble() + worldRootTile.y) / mapToWorldScale
                return MapPoint(newX, newY)
            }

            // The two delegates are compared with their own equals, so frame equality depends on
            // how those types define it.
            override fun equals(other: Any?): Boolean =
                other is Impl &&
                        other.time == time &&
                        other.internalMapViewCameraContext == internalMapViewCameraContext &&
                        other.animatingTerrainConfigurations == animatingTerrainConfigurations &&
                        other.shapes == shapes &&
                        other.animatingLocationMarkers == animatingLocationMarkers &&
                        other.effects == effects &&
                        other.animatingLocations == animatingLocations &&
                        other.animatingJourneys == animatingJourneys

            // Covers the same eight values as equals, keeping equal frames' hash codes equal.
            override fun hashCode(): Int {
                var result = time.hashCode()
                result = 31 * result + internalMapViewCameraContext.hashCode()
                result = 31 * result + animatingTerrainConfigurations.hashCode()
                result = 31 * result + shapes.hashCode()
                result = 31 * result + animatingLocationMarkers.hashCode()
                result = 31 * result + effects.hashCode()
                result = 31 * result + animatingLocations.hashCode()
                result = 31 * result + animatingJourneys.hashCode()
                return result
            }

            override fun toString() =
                "Impl(time=$time, " +
                        "internalMapViewCameraContext=$internalMapViewCameraContext, " +
                        "animatingTerrainConfigurations=$animatingTerrainConfigurations, " +
                        "shapes=$shapes, " +
                        "animatingLocationMarkers=$animatingLocationMarkers, " +
                        "effects=$effects, " +
                        "animatingLocations=$animatingLocations, " +
                        "animatingJourneys=$animatingJourneys)"
        }

        // Combines the frame conversions with the full camera and terrain interfaces, so one
        // object serves everything a frame needs.
        sealed interface TimedFrameContext :
            MapViewFrameContext,
            InternalMapViewCameraContext,
            AnimatingTerrainConfigurations {
            fun screenToMapPoint(
                screenPointCoordinate: ScreenPointCoordinate,
                distanceToCamera: Double,
            ): MapPoint

            fun toWorldPoint(
                geographicCoordinate: GeographicCoordinate,
                elevation: Double,
            ): Vector3

            /**
             * Declared nullable, so other implementations may report a point that cannot be placed
             * on screen.
             */
            fun toScreenPoint(
                geographicCoordinate: GeographicCoordinate,
                elevation: Double,
            ): ScreenPointCoordinate?

            val cameraState: CameraPositionState
            val time: Long
            /**
             * Markers and shapes are kept as lists, in the order they were passed to create.
             */
            val animatingLocationMarkers: List<AnimatingLocationMarker>
            val shapes: List<Shape>
            /**
             * A journey may map to null.
             */
            val animatingJourneys: Map<Journey, AnimatingJourney?>
            val effects: ViewportConfig
        }
    }
}
