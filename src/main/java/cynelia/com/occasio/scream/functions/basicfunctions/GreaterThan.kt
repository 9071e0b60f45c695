/*
 * Compares two values for ordering: execute casts both arguments to Type.Comparable. It then wraps
 * in a Bool the boolean returned by the first argument's greaterThan, called with the second
 * argument.
 */
package cynelia.com.occasio.scream.functions.basicfunctions

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

/**
 * A function taking 2 comparable values and returning the result of comparing the first value to the second.
 */
class GreaterThan : Function
{
	companion object
	{
		const val TYPE = "greaterThan"
	}

	override fun activateFunction() = super.activateFunction()

	override fun deactivateFunction() = super.deactivateFunction()

	override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Bool
	{
		val a = arguments[0] as Type.Comparable
		val b = arguments[1] as Type.Comparable

		// A null or non-Comparable argument makes a cast throw, and what counts as greater is left
		// wholly to the first argument's greaterThan.
		return Bool(a.greaterThan(b))
	}
}
