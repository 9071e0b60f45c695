/*
 * Always returns the fixed enumeration value android, whatever the arguments or context.
 */
package cynelia.com.occasio.scream.functions.environment

import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class Platform : Function {

    companion object {
        const val TYPE = "platform"
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Enumeration {
        // Nothing is added to updatables because this value cannot change during a run.
        return Enumeration("android")
    }
}
