package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

/**
 * A function taking 2 booleans and returning their logical product.
 */
class And : Function
{
	companion object
	{
		const val TYPE = "and"
	}

	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	// Because of the short-circuit below, a false first argument yields false even when the second
	// argument is absent or not a Bool.
	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Bool
	{
		// A null or non-Bool first argument makes this cast throw.
		val a: Bool = arguments[0] as Bool

		// The second argument is only read when the first one is true
		return Bool(a.getValue() && (arguments[1] as Bool).getValue())
	}
}
