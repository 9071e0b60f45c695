/*
 * Logs all arguments, joined by commas, at debug level under a fixed tag. It then returns the
 * first argument, so a call can wrap an expression without changing that expression's result.
 */
package cynelia.com.occasio.scream.functions.debug

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class ScreamLog : Function {

    companion object {
        const val TYPE = "_log"
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any? {
        val title = "ScreamLog"

        Logger.logDebugWithTag(title, arguments.joinToString(", "))

        // The first argument is returned whatever the others hold, so extra arguments only appear
        // in the log output.
        return arguments.getOptional(0)
    }
}
