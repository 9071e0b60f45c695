package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

/**
 * A function taking any amount of arguments and returning the first one that is not null, or null if every argument
 *	is null.
 */
class Coalesce : Function
{
	companion object
	{
		const val TYPE = "coalesce"
	}

	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any?
	{
		// Arguments are checked in order, so earlier ones take priority and scanning stops at the
		// first non-null one; with no arguments at all, null is returned.
		for ( argument: Type.Any? in arguments )
			if ( argument != null )
				return argument

		return null
	}
}
