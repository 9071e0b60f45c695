/*
 * Immutable camera pose on the map (lateral x and y, elevation, rotation, tilt, an animating flag
 * and an optional level), with conversions to a render state and to a getter that keeps returning
 * one fixed copy. Callers may pass the lateral position as a MapPoint both when constructing and
 * when copying; it is split into x and y so the data-class fields stay plain doubles.
 */
package camera

import io.attractions.renvelor.context.ViewportContext.Companion.ProjectionContext
import io.attractions.renvelor.model.opengl.journey.Journey
import routeresults.AnimatingRoutes as AnimatingJourney
import io.attractions.renvelor.model.state.CameraPositionState
import io.attractions.positioning.model.coordinate.LevelId
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.tan

data class CameraPosition (val x: Double, val y: Double, val elevation: Double, val rotation: Double, val tilt: Double, val isAnimating: Boolean, val level: LevelId?) {
    /**
     * Built on first read and then cached; because it sits outside the primary constructor, it
     * takes no part in equals, hashCode or the generated copy.
     */
    internal val lateralPosition: MapPoint by UnsynchronizedLazy { MapPoint(x, y) }

    constructor(lateralPosition: MapPoint, elevation: Double, rotation: Double, tilt: Double, isAnimating: Boolean, level: LevelId?) : this(
            lateralPosition.x, lateralPosition.y, elevation, rotation, tilt, isAnimating, level
    )

    fun copy(
            lateralPosition: MapPoint = this.lateralPosition,
            elevation: Double = this.elevation,
            rotation: Double = this.rotation,
            tilt: Double = this.tilt,
            isAnimating: Boolean = this.isAnimating,
            level: LevelId? = this.level
    ): CameraPosition = copy(lateralPosition.x, lateralPosition.y, elevation, rotation, tilt, isAnimating, level)

    /**
     * The fourth argument is tan(half the vertical field of view) times elevation, divided by
     * viewport height: with a 90 degree field of view, elevation 1000 and height 500 it is 1 *
     * 1000 / 500 = 2.0.
     */
    fun toCameraPositionState(mapViewContext: ProjectionContext) = CameraPositionState(
            lateralPosition, rotation, tilt, tan(mapViewContext.verticalFieldOfViewDouble / 2) * elevation / mapViewContext.height, level
    )
    fun asGetter() = object : CameraPositionGetter {
        // Snapshot taken once when asGetter is called, with isAnimating cleared; every argument to
        // getCameraPosition is ignored.
        private val cameraPosition: CameraPosition = this@CameraPosition.copy(isAnimating = false)

        override fun getCameraPosition(
                timestamp: Long,
                mapViewContext: ProjectionContext,
                animatingLocations: AnimatingLocations,
                animatingJourneys: Map<Journey, AnimatingJourney?>
        ) = cameraPosition
    }
}
