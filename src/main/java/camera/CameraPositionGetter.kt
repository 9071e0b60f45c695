package camera

import io.attractions.renvelor.context.ViewportContext.Companion.ProjectionContext

interface CameraPositionGetter : CameraTarget2 {
    fun getCameraPosition(timestamp: Millis, mapViewContext: ProjectionContext, animatingLocations: Map<AnimatableLocationIdentifier, LocationAppearanceState>, animatingJourneys: Map<PrimaryJourneyIdentifier, JourneyPositionState>): CameraPosition
    /**
     * Used as an interceptor, a getter drops the incoming position and substitutes its own.
     */
    override fun CameraPosition.intercept(timestamp: Millis, mapViewContext: ProjectionContext, animatingLocations: Map<AnimatableLocationIdentifier, LocationAppearanceState>, animatingJourneys: Map<PrimaryJourneyIdentifier, JourneyPositionState>) =
        getCameraPosition(timestamp, mapViewContext, animatingLocations, animatingJourneys)
    /**
     * Only the first call does real work: it takes the base position, runs the interceptors, then
     * swaps baseGetter for a frozen snapshot. Later calls return that same position whatever
     * timestamp or animation maps they receive.
     */
    class InterceptingGetter(cancelledInterceptors: List<CameraTarget2>, cancelledBaseCameraPositionGetter: CameraPositionGetter): CameraPositionGetter {
        private var baseGetter: CameraPositionGetter = object : CameraPositionGetter {
            override fun getCameraPosition(
                    timestamp: Millis,
                    mapViewContext: ProjectionContext,
                    animatingLocations: Map<AnimatableLocationIdentifier, LocationAppearanceState>,
                    animatingJourneys: Map<PrimaryJourneyIdentifier, JourneyPositionState>
            ) = cancelledBaseCameraPositionGetter
                    .getCameraPosition(timestamp, mapViewContext, animatingLocations, animatingJourneys)
                    .let { baseCameraPosition ->
                        cancelledInterceptors.fold(baseCameraPosition) { cameraPosition, interceptor ->
                            with(interceptor) {
                                // Interceptors run in list order, each receiving the previous
                                // result; an empty list leaves the base position as it is.
                                cameraPosition.intercept(timestamp, mapViewContext, animatingLocations, animatingJourneys)
                            }
                        }
                    }
                    .copy(isAnimating = false).also { cameraPosition ->
                        // From now on the computed position is served as a fixed snapshot
                        baseGetter = cameraPosition.toGetter()
                    }
        }

        override fun getCameraPosition(
                timestamp: Millis,
                mapViewContext: ProjectionContext,
                animatingLocations: Map<AnimatableLocationIdentifier, LocationAppearanceState>,
                animatingJourneys: Map<PrimaryJourneyIdentifier, JourneyPositionState>
        ) = baseGetter.getCameraPosition(timestamp, mapViewContext, animatingLocations, animatingJourneys)
    }

    object DefaultGetter: CameraPositionGetter {
        override fun getCameraPosition(timestamp: Millis, mapViewContext: ProjectionContext, animatingLocations: Map<AnimatableLocationIdentifier, LocationAppearanceState>, animatingJourneys: Map<PrimaryJourneyIdentifier, JourneyPositionState>) =
            CameraPosition(mapViewContext.defaultLateralPosition(), mapViewContext.elevationBounds.min, 0.0, 0.0, false, null)
    }
}
