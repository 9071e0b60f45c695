/*
 * Computes a route distance as a script function: argument 0 is the origin Location, argument 1 a
 * collection of waypoint Locations and argument 2 a PathNetwork. Each Location is resolved to a
 * GeographicCoordinate through updatables. The network's graph then searches for a route from the
 * origin through the waypoints, and only the route's distance is kept, wrapped in a Path.
 */
package cynelia.com.occasio.scream.functions.location

import cynelia.com.occasio.io.types.data.individual.Distance
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Path
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import io.attractions.positioning.model.coordinate.GeographicCoordinate

class Directions : Function {

    companion object {
        const val TYPE = "directions"
    }

    // region lifecycle
    override fun activateFunction() { super.activateFunction() }

    override fun deactivateFunction() { super.deactivateFunction() }
    // endregion

    @Throws(UnexpectedArgumentNull::class)
    override fun execute(
            arguments: IFunctionArguments,
            executionContext: ExecutionContext,
            updatables: IUpdatables
    ): Path? {
        // An origin without coordinates is an error, reported with argument index 0.
        val origin = (arguments.get(0) as Location).getLatitudeLongitude(updatables)?.let { GeographicCoordinate(it.latitude, it.longitude) } ?: throw UnexpectedArgumentNull(0)
        // Waypoints without coordinates are dropped instead of failing the call, and an empty
        // collection passes an empty list to the route search.
        val waypoints = (arguments.get(1) as ImmutableCollection<*>).getValues()
                .mapNotNull { (it as Location).getLatitudeLongitude(updatables)?.let { coordinate -> GeographicCoordinate(coordinate.latitude, coordinate.longitude) } }
        // Yields null when the network has no graph or no route is found, so callers must handle a
        // missing Path.
        return (arguments.get(2) as PathNetwork)
                .getGraph(updatables)?.findRouteBetweenCoordinates(origin, waypoints)?.let { Path(Distance(it.distance)) }
    }
}
