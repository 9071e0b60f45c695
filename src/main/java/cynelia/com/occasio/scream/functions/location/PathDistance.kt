/*
 * Extracts the stored distance of a Path argument, such as one built by Directions, without
 * computing anything or using updatables or the execution context.
 */
package cynelia.com.occasio.scream.functions.location

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Path
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class PathDistance : Function {

    companion object {
        const val TYPE = "pathDistance"

    }

    override fun activateFunction() { super.activateFunction() }

    override fun deactivateFunction() { super.deactivateFunction() }

    /**
     * Argument 0 must be a Path, and any other type fails the cast with a ClassCastException.
     */
    override fun execute(
            arguments: IFunctionArguments,
            executionContext: ExecutionContext,
            updatables: IUpdatables
    ): Type.Any = (arguments.get(0) as Path).distance
}
