package markers

import io.attractions.positioning.model.coordinate.LocationProvider
import livedata.LiveData
import livedata.MutableLiveData
import mapdestination.AnimatingLocation
import mapdestination.toAnimatingLocation

/** A marker shown at a location on the map. */
interface LocationMarker {
    val location: LocationProvider
}

/** A marker with the position its location has this frame. */
data class AnimatingLocationMarker(val marker: LocationMarker, val location: AnimatingLocation)

/** Keeps the location markers the map shows. */
class LocationMarkers {
    private val markers = LinkedHashSet<LocationMarker>()
    private val ids = MutableLiveData<Set<LocationProvider>>(emptySet())

    /** The locations the markers stand at. */
    val locationIds: LiveData<Set<LocationProvider>> get() = ids

    /** Told whenever a marker is added. */
    val locationChanges: LiveData<Set<LocationProvider>> get() = ids

    fun add(locationMarker: LocationMarker) {
        markers.add(locationMarker)
        ids.value = markers.mapTo(LinkedHashSet()) { it.location }
    }

    /** The markers whose location has a position in [locations]. */
    fun locationsFor(locations: Map<LocationProvider, AnimatingLocation>): List<AnimatingLocationMarker> =
        markers.mapNotNull { marker -> marker.location.toAnimatingLocation(locations)?.let { AnimatingLocationMarker(marker, it) } }
}
