/*
 * Estimates travel time for a Path by dividing its distance by a fixed speed and wrapping the
 * quotient as a TimeInterval.
 */
package cynelia.com.occasio.scream.functions.location

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Path
import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class PathTravelTime : Function {

    companion object {
        const val TYPE = "pathTravelTime"
        /**
         * The same constant speed applies to every path whatever the route, so a distance of 110
         * divided by 1.1 gives 100.
         */
        private const val metersPerSecond: Float = 1.1f
    }

    override fun activateFunction() { super.activateFunction() }

    override fun deactivateFunction() { super.deactivateFunction() }

    override fun execute(
            arguments: IFunctionArguments,
            executionContext: ExecutionContext,
            updatables: IUpdatables
    ): Type.Any = TimeInterval((arguments.get(0) as Path).distance.divide(Number(metersPerSecond)))
}
