package journeys

import io.attractions.positioning.model.coordinate.LocationProvider
import io.attractions.renvelor.context.MapContext
import io.attractions.renvelor.model.opengl.journey.Journey
import livedata.LiveData
import livedata.MutableLiveData
import mapdestination.AnimatingLocation
import routeresults.AnimatingRoutes

/** Keeps the journey the map shows and plans its routes for each frame. */
class JourneyController {
    private val journeys = MutableLiveData<Set<Journey>>(emptySet())
    private val locations = MutableLiveData<Set<LocationProvider>>(emptySet())

    /** The journeys shown; told when they change. */
    val routeLiveData: LiveData<Set<Journey>> get() = journeys

    /** The moving locations the journeys start or end at. */
    val routeUpdates: LiveData<Set<LocationProvider>> get() = locations

    fun setJourney(journey: Journey) {
        update(setOf(journey))
    }

    fun clear() {
        update(emptySet())
    }

    private fun update(value: Set<Journey>) {
        locations.value = value.flatMap { listOf(it.from) + it.to }.mapNotNullTo(LinkedHashSet()) { it.coordinate as? LocationProvider }
        journeys.value = value
    }

    /** Each journey's planned routes over [mapContext], with the moving locations at [locations]. */
    fun routeFor(
        mapContext: MapContext.Companion.BoundedMapContext,
        locations: Map<LocationProvider, AnimatingLocation>
    ): Map<Journey, AnimatingRoutes?> = journeys.value.associateWith { it.plan(mapContext, locations) }
}
