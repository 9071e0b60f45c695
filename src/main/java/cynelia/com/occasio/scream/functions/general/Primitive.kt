package cynelia.com.occasio.scream.functions.general

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import lifecycle.FunctionLifecycle

/**
 * Converts a type to it's primitive form.
 *
 * @param input the type to be converted.
 * @return the primitive counterpart of the input.
 */
class Primitive : Function
{
    companion object
    {
        const val TYPE = "primitive"
    }

    override fun activateFunction() = FunctionLifecycle.register(function = this)

    override fun deactivateFunction() = FunctionLifecycle.unregister(function = this)

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any
    {
        // Only the first argument is read, and it must be Type.Data or a ClassCastException is
        // thrown. The cast is kept even though the compiler flags it, hence the suppression.
        @Suppress("USELESS_CAST")
        return (arguments.get(0) as Type.Data).getPrimitiveWrapper().toData()
    }
}
