/*
 * Captures an Android map view's size, density, safe-area insets and night mode, and derives from
 * them the camera's perspective projection and its allowed elevation range. create returns null
 * until the view has a positive width and height. Otherwise it wraps the bounded map context so
 * that map queries pass straight through to it. The derived values are computed lazily and build
 * on one another: view size gives the aspect ratio, the aspect ratio chooses the fields of view,
 * and those feed the projection matrix and the elevation bounds. None of them is ever recomputed,
 * so a change in size, insets or mode needs a new instance.
 */
package io.attractions.renvelor.context

import android.content.res.Configuration
import android.graphics.Rect
import io.attractions.renvelor.MapView
import io.attractions.renvelor.model.geometry.matrix.Matrix4
import io.attractions.renvelor.model.geometry.vector.Vector2
import io.attractions.renvelor.model.geometry.vector.Vector3
import io.attractions.renvelor.model.map.LevelInfo
import io.attractions.renvelor.model.map.MapConfig
import io.attractions.renvelor.model.routes.PathNetwork2
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.positioning.model.coordinate.mapvector.MapVector2
import io.attractions.utils.PowerOfTwo
import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

// Viewport data, with 3D projection data
sealed interface ViewportContext : MapContext {
    val width: Int
    val height: Int
    val density: Float // aka scale
    val safeAreaInsets: Rect
    val lightDarkMode: LightDarkMode


    enum class LightDarkMode {
        Light,
        Dark,
        Unspecified
    }

    companion object {

        //simply ones that have viewport and map projection info combined
        sealed interface ProjectionContext : ViewportContext, MapContext.Companion.BoundedMapContext {
            /**
             * Every derived value here is computed by ViewportContextImpl from the constructor
             * values captured in create.
             */
            val projectionMatrix: Matrix4
            fun computeZoomForCoordinate(coordinate: GeographicCoordinate, zoomRatio: Double, elevation: Double): Double
            val verticalFieldOfViewDouble: Double
            val elevationBounds: MapConfig<Double>
            val elevationBoundsRange: ClosedFloatingPointRange<Double>
            val clipSpaceCenter: Vector2
            val clipSpaceTop: Vector2
            val viewSize: Vector2
            val smallAxisFieldOfView : Float
            fun clampElevation(value: Double): Double
        }

        /**
         * Returns null while the view still has zero width or height, for example before layout.
         */
        fun create(
            internalMapContext: MapContext.Companion.BoundedMapContext,
            mapView: MapView,
        ): ProjectionContext? {
            return ViewportContextImpl.create(internalMapContext, mapView)
        }

        /**
         * As a data class, equality compares all seven constructor values, including the wrapped
         * map context.
         */
        private data class ViewportContextImpl private constructor(
            private val mapContext: MapContext.Companion.BoundedMapContext,
            override val density: Float,
            override val width: Int,
            override val height: Int,
            override val safeAreaInsets: Rect,
            val mapZoomRatio: Float,
            override val lightDarkMode: LightDarkMode,
        ) : ProjectionContext, MapContext.Companion.BoundedMapContext by mapContext {

            /**
             * The first call forces elevationBounds, and with it the field-of-view chain and the
             * map context's terrain and bounds.
             */
            override fun clampElevation(value: Double): Double {
                return value.clampToBounds(elevationBounds)
            }

            override val viewSize: Vector2 by UnsynchronizedLazy { Vector2(width.toFloat(), height.toFloat()) }
            private val viewSizeDouble by UnsynchronizedLazy { MapVector2(width.toDouble(), height.toDouble()) }

            // center of the safe area in clip space, with y pointing up
            override val clipSpaceCenter: Vector2 by UnsynchronizedLazy {
                Vector2(
                    ((safeAreaInsets.left.toFloat() + (viewSize.x - (safeAreaInsets.left.toFloat() + safeAreaInsets.right.toFloat())) / 2f) / viewSize.x * 2f) - 1f,
                    ((safeAreaInsets.top.toFloat() + (viewSize.y - (safeAreaInsets.top.toFloat() + safeAreaInsets.bottom.toFloat())) / 2) / viewSize.y * 2f) - 1f
                ).multiply(
                    Vector2(
                        1f,
                        -1f
                    )
                )
            }
            /**
             * y is the safe area's top edge in clip space, flipped like clipSpaceCenter, so a top
             * inset of 0 gives 1.
             */
            override val clipSpaceTop: Vector2 by UnsynchronizedLazy {

                Vector2(
                    clipSpaceCenter.x,
                    ((safeAreaInsets.top.toFloat() / viewSize.y * 2f) - 1f) * -1f
                )
            }
            private val aspectRatio by UnsynchronizedLazy { viewSize.x / viewSize.y }
            /**
             * tan(PI/4) is 1, so this is 2*atan(short side / long side). A 2:1 view gives
             * 2*atan(0.5), about 0.927 rad, while the long axis is fixed at 90 degrees.
             */
            override val smallAxisFieldOfView: Float by UnsynchronizedLazy {
                val cappedAspectRatio = if(aspectRatio > 1f) 1f / aspectRatio else aspectRatio
                2F * atan(tan((PI / 4).toFloat()) *cappedAspectRatio)
            }

            /**
             * In landscape the vertical axis is the short one. In portrait or square views it gets
             * 90 degrees. At aspect 1 both axes come out at PI/2.
             */
            private val verticalFieldOfView by UnsynchronizedLazy { if (aspectRatio > 1f) smallAxisFieldOfView else ((PI / 2).toFloat()) }
            override val verticalFieldOfViewDouble: Double by UnsynchronizedLazy { verticalFieldOfView.toDouble() }
            private val horizontalFieldOfView by UnsynchronizedLazy { if (aspectRatio > 1f) ((PI / 2).toFloat()) else smallAxisFieldOfView }

            private val horizontalFieldOfViewDouble by UnsynchronizedLazy { horizontalFieldOfView.toDouble() }

            /**
             * Near and far planes are 0.1 and 200, and the y scale of -1 flips the vertical axis
             * to match the y-up clip space used above.
             */
            override val projectionMatrix: Matrix4 by UnsynchronizedLazy {
                Matrix4.perspective(
                    verticalFieldOfView, viewSize,
                    safeAreaInsets, 0.1f, 200f
                ).multiply(
                    Matrix4.scale(
                        Vector3(
                            1f,
                            -1f,
                            1f
                        )
                    )
                )
            }

            /**
             * The minimum is the elevation at which half the safe-area height fits half the
             * vertical field. Example: a safe height of 4 tiles, mapScale 0.25, mapZoomRatio 1 and
             * a 90 degree vertical field give 4*0.25*1/2/1 = 0.5.
             */
            override val elevationBounds: MapConfig<Double> by UnsynchronizedLazy {
                // compute min from default terrain and safe area
                val mapScale = 1.0 / PowerOfTwo.of(mapContext.defaultTerrain.zoomLevel)
                val minElevation = ((height - (safeAreaInsets.top + safeAreaInsets.bottom)).toDouble() /
                        (mapContext.defaultTerrain.tileSize)) * mapScale * mapZoomRatio / 2 / tan(
                    verticalFieldOfViewDouble / 2.0
                )

                // compute max elevation from half the extent of the coordinate bounds
                val mapCoordinateScale = mapContext.coordinateBounds.min.vectorTo(mapContext.coordinateBounds.max).length / 2.0// for radius
                val maxElevation = computeZoomForElevation(mapCoordinateScale)
                MapConfig(minElevation, maxElevation)
            }

            override val elevationBoundsRange: ClosedFloatingPointRange<Double> by UnsynchronizedLazy { elevationBounds.min..elevationBounds.max }

            /**
             * Fits half of zoomRatio times the projection's scale at the coordinate. The elevation
             * argument is passed on as the margin used by computeScaledMapPoint.
             */
            override fun computeZoomForCoordinate(
                coordinate: GeographicCoordinate,
                zoomRatio: Double,
                elevation: Double
            ): Double {
                return computeZoomForElevation(
                    (zoomRatio * mapProjection.scaleAt(coordinate)) / 2,
                    elevation
                )
            }

            // elevation at which the given distance fits both fields of view
            private fun computeZoomForElevation(distance: Double, elevation: Double = 0.0): Double {
                val mapPoint = computeScaledMapPoint(elevation)
                return max(
                    (distance / mapPoint.x) / tan(horizontalFieldOfViewDouble / 2.0),
                    (distance / mapPoint.y) / tan(verticalFieldOfViewDouble / 2.0)
                )
            }

            /**
             * Each factor is the share of that side left after subtracting elevation from both
             * edges. Width 1000 with elevation 50 gives 0.9, which raises the fitted result by
             * dividing by 0.9.
             */
            private fun computeScaledMapPoint(elevation: Double): MapPoint {
                val w = elevation * 2
                val mapPoint = MapPoint(
                    (viewSizeDouble.x - w) / viewSizeDouble.x,
                    (viewSizeDouble.y - w) / viewSizeDouble.y
                )
                return mapPoint
            }

            /**
             * Prints the constructor values under the name Impl.
             */
            override fun toString(): String {
                return "Impl(mapContext=$mapContext, density=$density, width=$width, height=$height, safeAreaInsets=$safeAreaInsets, mapZoomRatio=$mapZoomRatio, lightDarkMode=$lightDarkMode)"
            }

            companion object ImplFactory {

                /**
                 * Because max is applied before min, a bounds pair with min above max returns max.
                 */
                private fun Double.clampToBounds(bounds: MapConfig<Double>): Double {
                    return min(max(this, bounds.min.toDouble()), bounds.max.toDouble())
                }

                fun create(
                    internalMapContext: MapContext.Companion.BoundedMapContext,
                    mapView: MapView,
                ): ViewportContextImpl? {
                    // Density is read before the size checks, so it is discarded whenever create
                    // returns null.
                    val density = mapView.context.resources.displayMetrics.density
                    val width = mapView.width.takeIf { it > 0 } ?: return null
                    val height = mapView.height.takeIf { it > 0 } ?: return null
                    val safeAreaInsets = mapView.safeAreaInsets
                    val mapZoomRatio = mapView.mapZoomRatio
                    // Only the night bits of uiMode are checked. UI_MODE_NIGHT_UNDEFINED, or any
                    // other value, maps to Unspecified.
                    val lightDarkMode = mapView.context.resources.configuration.let {
                        when (it.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                            Configuration.UI_MODE_NIGHT_YES -> LightDarkMode.Dark
                            Configuration.UI_MODE_NIGHT_NO -> LightDarkMode.Light
                            else -> LightDarkMode.Unspecified
                        }
                    }
                    return ViewportContextImpl(
                        mapContext = internalMapContext,
                        density = density,
                        width = width,
                        height = height,
                        safeAreaInsets = safeAreaInsets,
                        mapZoomRatio = mapZoomRatio,
                        lightDarkMode = lightDarkMode
                    )

                }
            }

            /**
             * Explicitly forwards to the wrapped context, just as the class delegation does for
             * the other members.
             */
            override fun projectToMapPoint(geographicCoordinate: GeographicCoordinate): MapPoint {
                return mapContext.projectToMapPoint(geographicCoordinate)
            }

            override val pathNetwork: PathNetwork2?
                get() = mapContext.pathNetwork

            override fun findLevel(levelId: LevelId): LevelInfo? {
                return mapContext.findLevel(levelId)
            }
        }

        /**
         * The when has a single ProjectionContext branch and still compiles as exhaustive over the
         * sealed type, so every ViewportContext is returned unchanged as one.
         */
        fun ViewportContext.asProjectionContext(): ProjectionContext {
            return when (this) {
                is ProjectionContext -> this
            }
        }
    }
}
