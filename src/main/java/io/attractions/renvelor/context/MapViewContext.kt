/*
 * Builds a camera-specific view of the map on top of a projection context. Impl pairs a
 * ProjectionContext with a CameraPosition, forwards the shared map, terrain and viewport data to
 * the wrapped context, and derives the camera matrices and scales itself. The derived values form
 * a chain: mapSpan picks worldRootTile, the root tile anchors the view matrix, and the view matrix
 * combines with the wrapped projection matrix into viewProjectionMatrix. The inverses and
 * dpToWorldScale are built from those matrices. World positions are measured from the root tile's
 * corner in the root level's units, so the matrices and getTileOffsetAndScale share one frame.
 */
package io.attractions.renvelor.context

import android.graphics.Rect
import android.util.Range
import camera.CameraPosition
import io.attractions.renvelor.model.geometry.matrix.Matrix4
import io.attractions.renvelor.model.geometry.vector.Vector3
import io.attractions.renvelor.model.geometry.vector.Vector4
import mapbundle.BoundingBox
import io.attractions.renvelor.model.map.MapConfig
import mapbundle.MapTheme
import io.attractions.renvelor.model.geometry.vector.Vector2
import io.attractions.renvelor.model.map.tile.TileIndex
import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.renvelor.model.opengl.colortransformation.LightsMode
import io.attractions.renvelor.model.opengl.level.TerrainId
import io.attractions.renvelor.model.map.Building
import io.attractions.renvelor.model.routes.PathNetwork2
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.utils.UnsynchronizedLazy
import io.attractions.renvelor.model.map.LevelInfo
import projection.MapProjection
import io.attractions.utils.PowerOfTwo
import io.attractions.renvelor.model.geometry.ray.Plane
import io.attractions.renvelor.model.geometry.ray.Ray
import rounding.floorInt
import kotlin.math.acos
import kotlin.math.log2
import kotlin.math.tan

/**
 * Represents a rendered map view.
 */
interface MapViewContext : ViewportContext.Companion.ProjectionContext {

    /**
     * The map span derived from the camera's elevation.
     */
    val mapSpan: Double

    companion object Factory {
        /**
         * Pairs the two values that getTileOffsetAndScale computes for one tile, so a caller can
         * place that tile relative to worldRootTile.
         */
        data class OffsetAndScale(
            /**
             * The offset of a [TileIndex] from the root tile, in units of the tile's level.
             */
            val offset: Vector2,

            /**
             * The power-of-two scale for the level difference between a [TileIndex] and the root tile.
             */
            val scale: Float
        )

        /**
         * Returns the context typed as ResolvedMapViewContext; Impl is private, so callers only
         * see the interface.
         */
        internal fun create(
            internalMapViewContext: ViewportContext.Companion.ProjectionContext,
            cameraPosition: CameraPosition,
        ): ResolvedMapViewContext =
            Impl(internalMapViewContext, cameraPosition)
        /**
         * Extends the public context with the camera matrices and scale helpers that Impl derives
         * from the camera position; positions and spans here are expressed relative to
         * worldRootTile.
         */
        interface ResolvedMapViewContext : MapViewContext, ViewportContext.Companion.ProjectionContext {


            /**
             * The combination of [projectionMatrix] and the view matrix.
             */
            val viewProjectionMatrix: Matrix4

            /**
             * Scales [span] by the map projection's scale at [coordinate] and by [mapToWorldScale].
             *
             * @param coordinate The geographic coordinate to determine the scale at.
             */
            fun getScaleAt(coordinate: GeographicCoordinate, span: Double): Double


            /**
             * The root tile containing the camera, used as anchor for tile-level calculations.
             */
            val worldRootTile: TileIndex

            /**
             * The combination of the projection matrix and the view matrix built for [scale].
             */
            fun getViewMatrixForScale(scale: Double): Matrix4

            /**
             * The inverse matrix of the view matrix.
             */
            val viewMatrixInverse: Matrix4

            /**
             * Derives a scale from the view-space depth of [worldPosition].
             * Returns infinity when the position is not in front of the camera.
             *
             * @param worldPosition The world-position to look at.
             */
            fun depthAt(worldPosition: Vector3): Float

            /**
             * The power-of-two scale of the [worldRootTile]'s level.
             */
            val mapToWorldScale: Double

            /**
             * Scale conversion of dp to world units.
             */
            val dpToWorldScale: Float

            /**
             * Returns [getScaleAt] for [dp] at the center of the [worldRootTile].
             */
            fun getMapSpanForDp(dp: Double): Double

            /**
             * The inverse matrix of the view projection.
             */
            val viewProjectionMatrixInverse: Matrix4
            val cameraPosition: CameraPosition
            fun getSpanForLevel(level: Int): Float

            /**
             * Returns the offset and scale of [tileIndex] relative to the [worldRootTile].
             */
            fun getTileOffsetAndScale(tileIndex: TileIndex): OffsetAndScale
        }

        /**
         * Its only state is the cached lazy values, all derived from internalContext and
         * cameraPosition; the forwarded members are not cached and read the wrapped context on
         * every access.
         */
        private class Impl(
            private val internalContext: ViewportContext.Companion.ProjectionContext,
            override val cameraPosition: CameraPosition,
        ) : ResolvedMapViewContext, ViewportContext.Companion.ProjectionContext {

            /**
             * The lazy values depend on each other. Reading viewProjectionMatrixInverse first
             * builds viewProjectionMatrix, viewMatrix, worldRootTile and mapSpan in turn. Each is
             * built on its first read through UnsynchronizedLazy and then reused, so it reflects
             * the wrapped context as it was at that moment.
             */
            override val worldRootTile: TileIndex by UnsynchronizedLazy {
                computeWorldRootTile()
            }
            private val viewMatrix: Matrix4 by UnsynchronizedLazy {
                buildViewMatrix()
            }
            override val viewMatrixInverse: Matrix4 by UnsynchronizedLazy {
                buildViewMatrixInverse()
            }
            override val viewProjectionMatrix: Matrix4 by UnsynchronizedLazy {
                buildViewProjectionMatrix()
            }
            override val viewProjectionMatrixInverse: Matrix4 by UnsynchronizedLazy {
                buildViewProjectionMatrixInverse()
            }
            override val mapSpan: Double by UnsynchronizedLazy { computeMapSpan() }
            private val mapSpanRange: Range<Double> by UnsynchronizedLazy { computeMapSpanRange() }
            private val span: Double by UnsynchronizedLazy { computeSpan() }
            private val spanRange: Range<Double> by UnsynchronizedLazy { computeSpanRange() }
            override val mapToWorldScale: Double by UnsynchronizedLazy { computeMapToWorldScale() }
            override val dpToWorldScale: Float by UnsynchronizedLazy { computeDpToWorldScale() }

            /**
             * Measures how many world units one dp covers at the ground point in the middle of the
             * screen. It casts the centre ray by unprojecting the clip-space centre at near depth
             * -1 and far depth 1, intersects it with the ground, and uses the clip w of the hit as
             * its distance. The angle between the centre ray and the ray through clipSpaceTop
             * gives the half-height of the view at that distance; doubling that and dividing by
             * the visible dp height yields world units per dp.
             */
            private fun computeDpToWorldScale(): Float {
                // The insets are removed before the pixel height is converted to dp, so the scale
                // matches only the area that the safe-area insets leave uncovered.
                val visibleHeight = (height - safeAreaInsets.top - safeAreaInsets.bottom) / this@Impl.density
                val nearPoint = Vector3(clipSpaceCenter, -1f).transform(viewProjectionMatrixInverse)
                val farPoint = Vector3(clipSpaceCenter, 1f).transform(viewProjectionMatrixInverse)
                val ray = Ray(nearPoint, (farPoint - nearPoint).normalize())
                // This is the hit of the centre ray with the ground plane z = 0.
                val p0 = ray.intersectPlane(Plane(Vector3(0f, 0f, 1f), 0f))
                val w0 = viewProjectionMatrix.transform(Vector4(p0, 1f)).w
                // Only the direction of the top ray matters, so its near point is subtracted from
                // its far point below before normalizing.
                val topDir = Vector3(clipSpaceTop, -1f).transform(viewProjectionMatrixInverse)
                val cosAngle = Vector3(clipSpaceTop, 1f).transform(viewProjectionMatrixInverse).minus(topDir).normalize()
                    .dot(ray.direction)
                // For w0 = 10, an angle of 30° (tan ≈ 0.577) and 600 dp visible, the result is 10
                // × 0.577 × 2 / 600 ≈ 0.0192.
                return w0 * tan(acos(cosAngle) * 2f / 2f) * 2f / visibleHeight
            }

            /**
             * Gives the extent seen across the small-axis field of view at distance mapSpan,
             * 2·d·tan(fov/2), with fov in radians as tan expects. A distance of 100 and a field of
             * view of about 1.047 rad (60°) give about 115.5.
             */
            private fun mapSpanToSpan(mapSpan: Double) =
                mapSpan * 2.0 * tan(smallAxisFieldOfView / 2.0)

            /**
             * Also divides by the projection scale at the camera's lateral position, which is
             * first converted to a geographic coordinate.
             */
            private fun mapSpanToSpanScaled(mapSpan: Double) =
                mapSpanToSpan(mapSpan) / mapProjection.scaleAt(mapProjection.toGeographic(cameraPosition.lateralPosition))

            private fun computeMapSpanRange(): Range<Double> =
                Range(mapSpanToSpan(elevationBounds.min), mapSpanToSpan(elevationBounds.max))

            /**
             * Feeds the raw camera elevation through mapSpanToSpan; computeWorldRootTile reads
             * this value to choose the tile level.
             */
            private fun computeMapSpan(): Double =
                mapSpanToSpan(cameraPosition.elevation)

            /**
             * This is the same scaleAdjustment that buildViewMatrixForSpan applies, so getScaleAt
             * and the matrices work in the same units.
             */
            private fun computeMapToWorldScale() = PowerOfTwo.scaleOf(worldRootTile.level)

            private fun computeSpanRange(): Range<Double> =
                Range(mapSpanToSpanScaled(elevationBounds.min), mapSpanToSpanScaled(elevationBounds.max))

            private fun computeSpan() =
                mapSpanToSpanScaled(cameraPosition.elevation)

            /**
             * Builds a view matrix for the current lateral position and rotation, with the camera
             * at distance span. The matrices apply right to left: the translation moves the
             * camera's ground point to the origin, then the scene rotates about the vertical axis
             * and tilts about the x axis. The last translation pushes the scene back along -z by
             * span times the root scale.
             */
            private fun buildViewMatrixForSpan(span: Double): Matrix4 {
                val scaleAdjustment = PowerOfTwo.scaleOf(worldRootTile.level)

                // Takes the vector from the camera to the root tile's corner, which is first
                // converted to map units by dividing by the scale. Multiplying by minus the scale
                // flips it into corner-to-camera and expresses it in root-level units. Measuring
                // from the root tile keeps the Float matrix entries small compared with whole-map
                // coordinates.
                val lateralFromRoot = cameraPosition.lateralPosition.vectorTo(
                    MapPoint(
                        worldRootTile.x / scaleAdjustment,
                        worldRootTile.y / scaleAdjustment
                    )
                ).times(-scaleAdjustment)

                val rotation = Matrix4.rotation(Vector3(0f, 0f, 1f), -cameraPosition.rotation.toFloat())
                val tilt = Matrix4.rotation(Vector3(1f, 0f, 0f), cameraPosition.tilt.toFloat())

                val position =
                    Matrix4.translation(
                        Vector3(
                            -lateralFromRoot.x.toFloat(),
                            -lateralFromRoot.y.toFloat(),
                            0f
                        )
                    )

                // The span is multiplied by scaleAdjustment so that the camera distance uses the
                // same units as the lateral offset.
                return Matrix4.translation(Vector3(0f, 0f, (span * scaleAdjustment).toFloat()).negated())
                    .times(tilt).times(rotation).times(position)
            }

            /**
             * Chooses the level as minus the floor of log2(mapSpan), clamped at 0. For a mapSpan
             * of 0.1, log2 ≈ -3.32, the floor is -4, and the level is 4. For a mapSpan of 3, log2
             * ≈ 1.58, the floor is 1, and -1 clamps to level 0.
             */
            private fun computeWorldRootTile(): TileIndex {
                val relativeLevel = maxOf(
                    0,
                    -log2(mapSpan).floorInt()
                )

                val zoomAdjustment = PowerOfTwo.scaleOf(relativeLevel)

                // The column and row come from flooring the camera position times the level's
                // scale; with a scale of 16, x = 0.3 gives column 4.
                return TileIndex(
                    relativeLevel,
                    column = (cameraPosition.x * zoomAdjustment).floorInt(),
                    row = (cameraPosition.y * zoomAdjustment).floorInt(),
                )
            }

            private fun buildViewMatrix(): Matrix4 {
                return buildViewMatrixForSpan(cameraPosition.elevation)
            }

            private fun buildViewMatrixInverse(): Matrix4 = viewMatrix.inverse()

            /**
             * The view is applied before the projection, so world points pass through viewMatrix
             * first.
             */
            private fun buildViewProjectionMatrix(): Matrix4 = projectionMatrix * viewMatrix

            private fun buildViewProjectionMatrixInverse(): Matrix4 = viewProjectionMatrix.inverse()

            override val projectionMatrix: Matrix4
                get() = internalContext.projectionMatrix

            override fun getScaleAt(coordinate: GeographicCoordinate, span: Double): Double =
                span * mapProjection.scaleAt(coordinate) * mapToWorldScale

            override fun projectToMapPoint(geographicCoordinate: GeographicCoordinate): MapPoint {
                return internalContext.projectToMapPoint(geographicCoordinate)
            }

            override val clipSpaceTop: Vector2
                get() = internalContext.clipSpaceTop
            override val allTerrains: Map<TerrainId, MapTheme>
                get() = internalContext.allTerrains
            override val viewSize: Vector2
                get() = internalContext.viewSize

            /**
             * This matrix is rebuilt on every call and not cached. It still uses the cached
             * worldRootTile, so results for different scales share one world frame.
             */
            override fun getViewMatrixForScale(scale: Double): Matrix4 =
                projectionMatrix * buildViewMatrixForSpan(scale)

            override val mapProjection: MapProjection
                get() = internalContext.mapProjection
            override fun computeZoomForCoordinate(coordinate: GeographicCoordinate, pixelX: Double, pixelY: Double): Double {
                return internalContext.computeZoomForCoordinate(coordinate, pixelX, pixelY)
            }

            override val verticalFieldOfViewDouble: Double
                get() = internalContext.verticalFieldOfViewDouble

            /**
             * A view-space depth of zero or more counts as at or behind the camera and gives
             * infinity. Otherwise the result is width times projectionMatrix[1, 1] over twice the
             * depth.
             */
            override fun depthAt(worldPosition: Vector3): Float {
                val depth = viewMatrix.transform(Vector4(worldPosition, 1f)).z
                return if (depth >= 0f) {
                    Float.POSITIVE_INFINITY
                } else {
                    (width * projectionMatrix[1, 1]) / (depth * 2)
                }
            }

            override val lightDarkMode: ViewportContext.LightDarkMode
                get() = internalContext.lightDarkMode
            override val buildings: Set<Building>
                get() = internalContext.buildings
            override val clipSpaceCenter: Vector2
                get() = internalContext.clipSpaceCenter
            override val pathNetwork: PathNetwork2?
                get() = internalContext.pathNetwork
            override val colorTransformationMode: ColorTransformationMode?
                get() = internalContext.colorTransformationMode

            /**
             * Measures the projection scale at the centre of the root tile rather than at the
             * camera position, so every dp query in one context uses the same place.
             */
            override fun getMapSpanForDp(dp: Double): Double {
                return getScaleAt(mapProjection.toGeographic(worldRootTile.center), dp)
            }


            override val boundsCentre: MapPoint
                get() = internalContext.boundsCentre
            override val coordinateBounds: BoundingBox<MapPoint>
                get() = internalContext.coordinateBounds
            override val elevationBounds: MapConfig<Double>
                get() = internalContext.elevationBounds
            override val elevationBoundsRange: ClosedFloatingPointRange<Double>
                get() = internalContext.elevationBoundsRange

            override fun findLevel(levelId: LevelId): LevelInfo? {
                return internalContext.findLevel(levelId)
            }

            /**
             * Grows linearly with level; level 3 with a dpToWorldScale of 0.02 gives 0.06.
             */
            override fun getSpanForLevel(level: Int): Float =
                level * dpToWorldScale
            override val isAuthorized: Boolean
                get() = internalContext.isAuthorized
            override fun clampElevation(elevation: Double): Double {
                return internalContext.clampElevation(elevation)
            }

            override val smallAxisFieldOfView: Float
                get() = internalContext.smallAxisFieldOfView

            /**
             * Rescales the root tile's column and row to the level of tileIndex and subtracts
             * them, so the offset counts tiles of that level from the root tile's corner. With
             * root level 2 at (1, 3), tile level 4 at (5, 13) and a scale of 4, the offset is (5 −
             * 4, 13 − 12) = (1, 1).
             */
            override fun getTileOffsetAndScale(tileIndex: TileIndex): OffsetAndScale {
                val scale = PowerOfTwo.scaleOf(tileIndex.level - worldRootTile.level).toFloat()

                val from = Vector2(
                    (tileIndex.x - worldRootTile.x * scale),
                    (tileIndex.y - worldRootTile.y * scale)
                )
                return OffsetAndScale(from, scale)
            }

            override val defaultTerrain: MapTheme
                get() = internalContext.defaultTerrain
            override val safeAreaInsets: Rect
                get() = internalContext.safeAreaInsets

            override fun clampToBounds(position: MapPoint): MapPoint {
                return internalContext.clampToBounds(position)
            }

            override val auxiliaryTerrains: Map<TerrainId.Auxiliary, MapTheme>
                get() = internalContext.auxiliaryTerrains
            override val lightsMode: LightsMode?
                get() = internalContext.lightsMode

            /**
             * Compares only the two constructor inputs. Every cached value derives from them, so
             * two instances with equal inputs are equal whether or not their caches have been
             * filled.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Impl) return false

                if (internalContext != other.internalContext) return false
                if (cameraPosition != other.cameraPosition) return false

                return true
            }

            override val density: Float
                get() = internalContext.density
            override val height: Int
                get() = internalContext.height
            override val width: Int
                get() = internalContext.width

            /**
             * Combines the same two inputs as equals, using the usual multiplier of 31, so equal
             * instances get equal hash codes.
             */
            override fun hashCode(): Int {
                var result = internalContext.hashCode()
                result = 31 * result + cameraPosition.hashCode()
                return result
            }

            override fun toString(): String {
                return "Impl(internalMapViewContext=$internalContext, cameraPosition=$cameraPosition)"
            }
        }
    }
}
