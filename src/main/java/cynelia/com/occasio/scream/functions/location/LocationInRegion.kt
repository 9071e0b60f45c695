/*
 * Tests whether a Location lies inside a Region. Argument 0 is cast to Location and argument 1 to
 * Region, and the location's coordinates, resolved through updatables, are checked with the
 * region's contains.
 */
package cynelia.com.occasio.scream.functions.location

import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Region
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class LocationInRegion : Function {

    companion object {
        const val TYPE = "locationInRegion"
    }

    override fun activateFunction() { super.activateFunction() }

    override fun deactivateFunction() { super.deactivateFunction() }

    override fun execute(
            arguments: IFunctionArguments,
            executionContext: ExecutionContext,
            updatables: IUpdatables
    ): Bool {
        val location = arguments.get(0) as Location
        val region = arguments.get(1) as Region
        // A location with no coordinates yields false instead of an error, unlike DistanceBetween,
        // which throws in that case.
        val br = location.getLatitudeLongitude(updatables)?.let {
            Bool(region.contains(it))
        } ?: Bool(false)
        return br
    }
}
