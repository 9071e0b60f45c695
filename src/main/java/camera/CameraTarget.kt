/*
 * Turns a description of what the camera should frame into a concrete CameraPosition each frame,
 * given the current position, a projection context, and where live locations and animating
 * journeys stand now. Each variant builds a position from its own data. When that data can't be
 * resolved this frame, it hands the same arguments to its fallback target, so targets chain until
 * one succeeds. CurrentCamera needs no data and only clamps the current position, which suits the
 * end of such a chain. Unset span, tilt or heading keep the current camera's value, and
 * EnclosingCircle supplies center and span when several points must be framed.
 */
package camera

import routeresults.AnimatingRoutes as AnimatingJourney
import io.attractions.positioning.model.coordinate.GeographicCoordinateProvider
import io.attractions.positioning.model.coordinate.Coordinate
import io.attractions.positioning.model.coordinate.LocationProvider
import io.attractions.renvelor.context.ViewportContext.Companion.ProjectionContext
import mapdestination.AnimatingLocation
import mapdestination.asLocation
import mapdestination.toAnimatingCoordinate

/**
 * Frame time in milliseconds; none of the targets here reads it, and those with a fallback pass it
 * on unchanged.
 */
private typealias Time_ms = Long

/** Where each live location stands at this frame. */
typealias AnimatingLocations = Map<LocationProvider, AnimatingLocation>

/**
 * Resolves the camera position to show, starting from the current one.
 */
fun interface CameraTarget {

    // Every implementation here copies isAnimating from current, so a target never starts or stops
    // an animation by itself.
    fun resolve(
        current: CameraPosition, time_ms: Time_ms,
        projectionContext: ProjectionContext,
        animatingLocations: AnimatingLocations,
        animatingJourneys: Map<io.attractions.renvelor.model.opengl.journey.Journey, AnimatingJourney?>
    ): CameraPosition

    // Follows one live location: centers on its projected coordinate, turns to its direction and
    // takes its level. With a span the zoom is fitted to that span inside insets, otherwise the
    // current elevation stays. If the location has no entry in animatingLocations this frame,
    // fallback decides the whole position.
    data class LocationId(
        private val locationId: Coordinate,
        private val span: Scalar?,
        private val insets: Scalar,
        private val tilt: Scalar?,
        private val fallback: CameraTarget,
    ) : CameraTarget {
        override fun resolve(
            current: CameraPosition, time_ms: Time_ms,
            projectionContext: ProjectionContext,
            animatingLocations: AnimatingLocations,
            animatingJourneys: Map<io.attractions.renvelor.model.opengl.journey.Journey, AnimatingJourney?>
        ): CameraPosition {
            return animatingLocations[locationId]?.let {
                CameraPosition(
                    projectionContext.projectToMapPoint(it.location.coordinate),
                    if (span != null)
                        projectionContext.computeZoomForCoordinate(
                            it.location.coordinate,
                            span,
                            insets
                        )
                    else current.elevation,
                    Math.toRadians(it.location.directionDegrees),
                    tilt ?: current.tilt,
                    current.isAnimating,
                    it.location.level
                )
            } ?: fallback.resolve(
                current,
                time_ms,
                projectionContext,
                animatingLocations,
                animatingJourneys
            )
        }
    }

    // Has no fallback. If coordinates is null or yields no animating coordinate, the current
    // lateral position and elevation are kept. Zoom changes only when both a coordinate and span
    // are present, heading and tilt each fall back to the current value on their own, and level is
    // always null.
    data class Geographic(
        private val coordinates: GeographicCoordinateProvider?,
        private val headingDegrees: Scalar?,
        private val span: Scalar?,
        private val insets: Scalar,
        private val tilt: Scalar?,
    ) : CameraTarget {
        override fun resolve(
            current: CameraPosition, time_ms: Time_ms,
            projectionContext: ProjectionContext,
            animatingLocations: AnimatingLocations,
            animatingJourneys: Map<io.attractions.renvelor.model.opengl.journey.Journey, AnimatingJourney?>
        ): CameraPosition {
            // Resolving through animatingLocations lets a provider tied to a moving location
            // follow it frame by frame.
            val animatingCoordinate = coordinates?.let { it.toAnimatingCoordinate(animatingLocations) }
            return CameraPosition(
                animatingCoordinate?.let { projectionContext.projectToMapPoint(it.geographicCoordinate) } ?: current.lateralPosition,
                animatingCoordinate?.let { animating ->
                    span?.let { projectionContext.computeZoomForCoordinate(animating.geographicCoordinate, it, insets) }
                } ?: current.elevation,
                headingDegrees?.let { Math.toRadians(it) } ?: current.rotation,
                tilt ?: current.tilt, current.isAnimating, null
            )
        }
    }

    // Frames several coordinates at once. The ones that resolve this frame are fitted into one
    // enclosing circle, and the camera centers on it and zooms so its span fits within insets.
    // Unresolvable providers are dropped; if none remain, EnclosingCircle gives null and fallback
    // is used. Level is null, since no single location owns it.
    data class ResolvableDestinations(
        private val geographicCoordinateProviders: List<GeographicCoordinateProvider>,
        private val headingDegrees: Scalar?,
        private val insets: Scalar,
        private val tilt: Scalar?,
        private val fallback: CameraTarget,
    ) : CameraTarget {
        override fun resolve(
            current: CameraPosition, time_ms: Time_ms,
            projectionContext: ProjectionContext,
            animatingLocations: AnimatingLocations,
            animatingJourneys: Map<io.attractions.renvelor.model.opengl.journey.Journey, AnimatingJourney?>
        ): CameraPosition {
            val enclosingCircle = EnclosingCircle.fromCoordinates(
                geographicCoordinateProviders.mapNotNull { it.toAnimatingCoordinate(animatingLocations)?.geographicCoordinate },
                projectionContext.mapProjection
            )
            return if (enclosingCircle != null) CameraPosition(
                projectionContext.projectToMapPoint(enclosingCircle.center),
                projectionContext.computeZoomForCoordinate(
                    enclosingCircle.center,
                    enclosingCircle.span,
                    insets
                ),
                headingDegrees?.let { Math.toRadians(it) } ?: current.rotation,
                tilt ?: current.tilt,
                current.isAnimating,
                null,
            ) else fallback.resolve(current, time_ms, projectionContext, animatingLocations, animatingJourneys)
        }
    }

    // Frames the whole path of one animating journey, taking the level from the journey's starting
    // location when that location is live.
    data class Journey(
        private val journey: io.attractions.renvelor.model.opengl.journey.Journey,
        private val headingDegrees: Scalar?,
        private val insets: Scalar,
        private val tilt: Scalar?,
        private val fallback: CameraTarget,
    ) : CameraTarget {
        override fun resolve(
            current: CameraPosition,
            time_ms: Time_ms,
            projectionContext: ProjectionContext,
            animatingLocations: AnimatingLocations,
            animatingJourneys: Map<io.attractions.renvelor.model.opengl.journey.Journey, AnimatingJourney?>
        ): CameraPosition {
            // A missing entry and an entry mapped to null both lead to the fallback.
            val animatingJourney = animatingJourneys[journey]
            if (animatingJourney != null) {
                // Every subpath of every route adds its starting position plus each segment's
                // point, e.g. a subpath with two segments adds three vertices.
                val pathVertices = animatingJourney.values
                    .flatMap { it.route.route.path.subpaths }
                    .flatMap { subpath -> listOf(subpath.startingPosition) + subpath.segments.map { it.point } }
                val enclosingCircle = EnclosingCircle.fromMapPoints(pathVertices, projectionContext.mapProjection)
                // Null here means no vertices were collected, since enclose only returns null for
                // an empty list.
                if (enclosingCircle != null) {
                    return CameraPosition(
                        projectionContext.projectToMapPoint(enclosingCircle.center),
                        projectionContext.computeZoomForCoordinate(
                            enclosingCircle.center,
                            enclosingCircle.span,
                            insets
                        ),
                        headingDegrees?.let { Math.toRadians(it) } ?: current.rotation,
                        tilt ?: current.tilt, current.isAnimating,
                        journey.from.coordinate.asLocation()?.let {
                            // Level stays null unless the start converts to a location that is
                            // live in this frame.
                            animatingLocations[it]?.location?.level
                        }
                    )
                }
            }
            return fallback.resolve(
                current,
                time_ms,
                projectionContext,
                animatingLocations,
                animatingJourneys
            )
        }
    }

    // Keeps the current camera but forces it into valid ranges: position and elevation through the
    // projection context, heading into [0, 2π) and tilt into [0, π/4]. It reads nothing else, so
    // it can always answer.
    object CurrentCamera : CameraTarget {

        override fun resolve(
            current: CameraPosition,
            time_ms: Time_ms,
            projectionContext: ProjectionContext,
            animatingLocations: AnimatingLocations,
            animatingJourneys: Map<io.attractions.renvelor.model.opengl.journey.Journey, AnimatingJourney?>
        ): CameraPosition = CameraPosition(
            projectionContext.clampToBounds(current.lateralPosition),
            projectionContext.clampElevation(current.elevation),
            normalizeHeading(current.rotation),
            clampTilt(current.tilt),
            current.isAnimating,
            current.level
        )

        /**
         * Kotlin's remainder keeps the dividend's sign: -π/2 % 2π stays -π/2, so 2π is added to
         * give 3π/2, while 5π gives π directly.
         */
        private fun normalizeHeading(radians: Scalar): Scalar {
            // Wrap the angle by the full turn
            val rem = radians % (2.0 * Math.PI)

            // A non-zero result with the wrong sign gets one period added so it lies in [0, 2π).
            return if (rem != 0.0 && Math.signum(rem) != Math.signum(2.0 * Math.PI)) {
                rem + 2.0 * Math.PI
            } else {
                rem
            }
        }

        // Keeps the tilt between 0 and π/4
        private fun clampTilt(tilt: Scalar): Scalar = Math.min(Math.max(tilt, 0.0), Math.PI / 4.0)
    }
}
