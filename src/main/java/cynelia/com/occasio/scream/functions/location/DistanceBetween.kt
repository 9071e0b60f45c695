/*
 * Measures the distance between two Location arguments. Both are resolved to GeographicCoordinate
 * values through updatables, and the distance from the first to the second is wrapped in a
 * Distance.
 */
package cynelia.com.occasio.scream.functions.location

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Distance
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import io.attractions.positioning.model.coordinate.GeographicCoordinate

class DistanceBetween : Function {

    companion object {
        const val TYPE = "distanceBetween"
    }

    // region lifecycle methods
    override fun activateFunction() { super.activateFunction() }

    override fun deactivateFunction() { super.deactivateFunction() }
    // endregion

    @Throws(UnexpectedArgumentNull::class)
    override fun execute(
            arguments: IFunctionArguments,
            executionContext: ExecutionContext,
            updatables: IUpdatables
    ): Type.Any {
        // If either location lacks coordinates, UnexpectedArgumentNull is thrown with that
        // argument's index, 0 or 1, so a Distance is returned only when both resolve.
        val br = (arguments.get(0) as Location).getLatitudeLongitude(updatables)?.let { GeographicCoordinate(it.latitude, it.longitude) }
                ?: throw UnexpectedArgumentNull(0)
        val ll = (arguments.get(1) as Location).getLatitudeLongitude(updatables)?.let { GeographicCoordinate(it.latitude, it.longitude) }
                ?: throw UnexpectedArgumentNull(1)
        // The distance comes from the two coordinates alone, with no path network involved, unlike
        // Directions.
        return Distance(br.distanceTo(ll))
    }
}
