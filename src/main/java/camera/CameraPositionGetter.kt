/*
 * Sources of a camera position, queried with a timestamp, the viewport projection and the
 * animating locations and journeys. Because the interface extends CameraTarget, any getter can
 * also be used as a target; it then discards the current position it is handed. InterceptingGetter
 * computes a position once from a base getter and a chain of interceptors, then freezes that
 * result. DefaultGetter frames the viewport bounds.
 */
package camera

import io.attractions.renvelor.context.ViewportContext.Companion.ProjectionContext
import io.attractions.renvelor.model.opengl.journey.Journey
import routeresults.AnimatingRoutes as AnimatingJourney

interface CameraPositionGetter : CameraTarget {
    fun getCameraPosition(timestamp: Long, mapViewContext: ProjectionContext, animatingLocations: AnimatingLocations, animatingJourneys: Map<Journey, AnimatingJourney?>): CameraPosition
    /**
     * Ignores current, so a getter always overrides whatever position came before it in a chain.
     */
    override fun resolve(current: CameraPosition, timestamp: Long, mapViewContext: ProjectionContext, animatingLocations: AnimatingLocations, animatingJourneys: Map<Journey, AnimatingJourney?>) =
        getCameraPosition(timestamp, mapViewContext, animatingLocations, animatingJourneys)
    class InterceptingGetter(cancelledInterceptors: List<CameraTarget>, cancelledBaseCameraPositionGetter: CameraPositionGetter): CameraPositionGetter {
        // Starts as a one-shot computing getter. Its first call replaces this field with a
        // snapshot, so later calls return that same position and ignore their arguments.
        private var baseGetter: CameraPositionGetter = object : CameraPositionGetter {
            override fun getCameraPosition(
                    timestamp: Long,
                    mapViewContext: ProjectionContext,
                    animatingLocations: AnimatingLocations,
                    animatingJourneys: Map<Journey, AnimatingJourney?>
            ) = cancelledBaseCameraPositionGetter
                    .getCameraPosition(timestamp, mapViewContext, animatingLocations, animatingJourneys)
                    .let { baseCameraPosition ->
                        cancelledInterceptors.fold(baseCameraPosition) { cameraPosition, interceptor ->
                            with(interceptor) {
                                // Interceptors run in list order, each refining the previous
                                // result; an empty list leaves the base position unchanged.
                                resolve(cameraPosition, timestamp, mapViewContext, animatingLocations, animatingJourneys)
                            }
                        }
                    }
                    .copy(isAnimating = false).also { cameraPosition ->
                        // From now on the computed position is served as a fixed snapshot
                        baseGetter = cameraPosition.asGetter()
                    }
        }

        override fun getCameraPosition(
                timestamp: Long,
                mapViewContext: ProjectionContext,
                animatingLocations: AnimatingLocations,
                animatingJourneys: Map<Journey, AnimatingJourney?>
        ) = baseGetter.getCameraPosition(timestamp, mapViewContext, animatingLocations, animatingJourneys)
    }

    object DefaultGetter: CameraPositionGetter {
        /**
         * Centres on the viewport bounds at their lowest elevation, with no rotation, tilt or
         * level.
         */
        override fun getCameraPosition(timestamp: Long, mapViewContext: ProjectionContext, animatingLocations: AnimatingLocations, animatingJourneys: Map<Journey, AnimatingJourney?>) =
            CameraPosition(mapViewContext.boundsCentre, mapViewContext.elevationBounds.min, 0.0, 0.0, false, null)
    }
}
