package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

/**
 * A conditional function returning the optional second argument if the first argument is true, and the optional
 *	third argument otherwise.
 */
class If : Function
{
	companion object
	{
		const val TYPE = "if"
	}

	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Type.Any?
	{
		// The condition is required and must be a Bool; a null or any other type makes this cast
		// throw.
		val ifClause: Bool = arguments[0] as Bool

		// Only the branch picked by the condition is fetched, so the branch that is not taken may
		// be left out entirely.
		return if ( ifClause.getValue() ) arguments.getOptional(1) else arguments.getOptional(2)
	}
}
